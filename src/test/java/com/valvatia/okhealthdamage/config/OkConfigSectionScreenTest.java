/*
 * Drives NeoForge's config screens in the simulated client by clicking at screen coordinates and
 * reading each rendered frame as text lines. The open helper walks from the mod's screen through
 * the config file list into nested OkConfigSectionScreen sections, and pick drives the colour
 * picker that a swatch button opens. The tests check layout, swatch fills and reset buttons. They
 * check that an edit reaches OkConfig.CLIENT at once but reaches the toml file only after the
 * section is left. They also check that an empty section gets no Edit button and that a reopened
 * nested section is the same screen object.
 */
package com.valvatia.okhealthdamage.config;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.electronwill.nightconfig.core.Config;
import com.valvatia.okhealthdamage.Game;
import com.valvatia.okhealthdamage.OkConfig;
import com.valvatia.okhealthdamage.OkConfig.ClientConfig.DamageShadowMode;

import java.nio.file.Files;
import java.util.List;

import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.neoforge.client.gui.ConfigurationScreen;

import org.junit.jupiter.api.Test;

/** NeoForge's config screen with OkConfigSectionScreen sections, colour swatches and reset buttons. */
class OkConfigSectionScreenTest {
    /**
     * Key codes as passed to keyPress; 256 and 259 are GLFW's Escape and Backspace.
     */
    private static final int ESCAPE = 256;
    private static final int BACKSPACE = 259;

    /** Opens the mod's screen, its "Vanilla Config" button, the client config file, then the section in each given row. */
    private static Screen open(Game game, int... rows) {
        // A frame is rendered before clicking, as the first test also does, so the clicks land on
        // laid-out widgets.
        game.mc.setScreen(new OkConfigScreen(null));
        game.frame();
        // (190,340) falls inside Vanilla Config at 180,332 size 124x20, and (300,45) falls inside
        // the client toml button at 220,40.
        game.mc.mouseClick(190, 340);
        game.mc.mouseClick(300, 45);
        // Edit buttons sit at y = 32 + 24 × row and are 20 high, so y = 40 + 24 × row clicks the
        // middle of the row's button; row 2 is clicked at y 88.
        for (int row : rows) game.mc.mouseClick(340, 40 + 24 * row);
        return game.mc.screen;
    }

    /** In the open ColorPickerScreen: clears the hex box, types the new hex digits and presses Select. */
    private static void pick(Game game, String digits) {
        assertInstanceOf(ColorPickerScreen.class, game.mc.screen);
        // One backspace per hex digit empties the box before the new digits are typed.
        for (int i = 0; i < 6; i++) game.mc.keyPress(BACKSPACE, 0);
        game.mc.type(digits);
        // Clicks the picker's Select button, which returns to the section screen.
        game.mc.mouseClick(330, 340);
    }

    @Test
    void vanillaConfigButtonOpensSectionsWhereAColourIsPickedAndSaved() throws Exception {
        Game game = Game.start();
        OkConfigScreen modScreen = new OkConfigScreen(null);
        game.mc.setScreen(modScreen);
        // Frames list widgets as "kind \"label\" at=x,y size=wxh", with flags such as inactive or
        // focused appended.
        assertTrue(game.frame().contains("button \"Vanilla Config\" at=180,332 size=124x20"));
        game.mc.mouseClick(190, 340);
        ConfigurationScreen configs = assertInstanceOf(ConfigurationScreen.class, game.mc.screen);
        assertEquals(List.of("button \"okhealthdamage-client.toml\" at=220,40 size=200x20", "button \"Done\" at=220,332 size=200x20"),
                Game.lines(game.frame(), "button"));

        game.mc.mouseClick(300, 45);
        Screen root = assertInstanceOf(OkConfigSectionScreen.class, game.mc.screen);
        List<String> frame = game.frame();
        assertEquals(List.of("button \"Edit\" at=330,32 size=150x20", "button \"Edit\" at=330,56 size=150x20",
                "button \"Done\" at=220,332 size=200x20"), Game.lines(frame, "button"));
        // Section names are drawn as text to the left of their Edit buttons.
        assertTrue(frame.contains("text \"Damage Numbers\" style-color=none font=minecraft:default at=160,38 color=#00FFFFFF shadow"), frame::toString);

        game.mc.mouseClick(340, 40);
        Screen damageNumbers = assertInstanceOf(OkConfigSectionScreen.class, game.mc.screen);
        assertEquals("Damage Numbers", damageNumbers.getTitle().getString());
        game.mc.mouseClick(340, 88);
        Screen colours = assertInstanceOf(OkConfigSectionScreen.class, game.mc.screen);
        assertEquals("Colors, Text & Style", colours.getTitle().getString());
        frame = game.frame();
        // A colour entry gets a 128-wide button labelled with its hex value, plus a 20-wide X
        // reset button at x 460 that stays inactive while the value is the default.
        assertTrue(frame.contains("button \"#FFD400\" at=330,56 size=128x20"), frame::toString);
        assertTrue(frame.contains("button \"X\" at=460,56 size=20x20 inactive"), frame::toString);

        // Clicking the hex button at row y 56 opens the ColorPickerScreen.
        game.mc.mouseClick(340, 64);
        pick(game, "12AB34");
        assertSame(colours, game.mc.screen);
        frame = game.frame();
        assertTrue(frame.contains("button \"#12AB34\" at=330,56 size=128x20"), frame::toString);
        // The swatch is a 14×14 square inset 3 pixels in the button: 330 + 3 = 333 and 56 + 3 =
        // 59. It is filled with the picked colour at alpha FF.
        assertTrue(frame.contains("fill 333,59,347,73 color=#FF12AB34"), frame::toString);
        assertTrue(frame.contains("button \"X\" at=460,56 size=20x20"), frame::toString);
        // The picked value is already in the in-memory config while the section is still open.
        assertEquals("#12AB34", OkConfig.CLIENT.dmgColorCrit.get());

        var file = game.dir.resolve("config/okhealthdamage-client.toml");
        // The file does not hold it yet; it is written when Escape leaves the section.
        assertFalse(Files.readString(file).contains("#12AB34"));
        game.mc.keyPress(ESCAPE, 0);
        assertSame(damageNumbers, game.mc.screen);
        assertTrue(Files.readString(file).contains("dmgColorCrit = \"#12AB34\""));
        game.mc.keyPress(ESCAPE, 0);
        assertSame(root, game.mc.screen);
        // (230,340) is inside Done at 220,332, which goes back one screen at a time.
        game.mc.mouseClick(230, 340);
        assertSame(configs, game.mc.screen);
        game.mc.mouseClick(230, 340);
        assertSame(modScreen, game.mc.screen);
    }

    @Test
    void colourKeysGetSwatchesAndOtherStringsTextBoxes() throws Exception {
        Game game = Game.start();
        open(game, 0, 2); // damage_numbers, dmgColorTitle
        List<String> frame = game.frame();
        // Each of the five colour keys gets a swatch, one row apart at y = 35 + 24 × k.
        assertEquals(List.of("fill 333,35,347,49 color=#FFFFFFFF", "fill 333,59,347,73 color=#FFFFD400", "fill 333,83,347,97 color=#FFFF1100",
                "fill 333,107,347,121 color=#FFFF1100", "fill 333,131,347,145 color=#FF00FF88"), Game.lines(frame, "fill"));
        assertTrue(frame.contains("button \"#00FF88\" at=330,128 size=128x20"), frame::toString);
        // String keys that are not colours get plain 128-wide edit boxes in the same column.
        assertEquals(List.of("editbox \"{d}\" at=330,152 size=128x20", "editbox \"{d}♢\" at=330,176 size=128x20",
                "editbox \"{d}☠\" at=330,200 size=128x20", "editbox \"{d}♢☠\" at=330,224 size=128x20",
                "editbox \"+{d}\" at=330,248 size=128x20", "editbox \"1.0\" at=330,368 size=128x20"), Game.lines(frame, "editbox"));

        // A text box writes what is typed, and its reset button wakes up.
        game.mc.mouseClick(340, 256);
        game.mc.type("!");
        // Each typed character is written to the config straight away.
        assertEquals("+{d}!", OkConfig.CLIENT.dmgCustomTextHeal.get());
        frame = game.frame();
        assertTrue(frame.contains("editbox \"+{d}!\" at=330,248 size=128x20 focused"), frame::toString);
        assertTrue(frame.contains("button \"X\" at=460,248 size=20x20"), frame::toString);
    }

    @Test
    void resetButtonIsActiveOnlyWhileChangedAndRestoresTheDefault() throws Exception {
        Game game = Game.start();
        open(game, 0, 3); // damage_numbers, dmgShadowTitle: mode, colour, opacity
        List<String> frame = game.frame();
        // All three reset buttons start inactive because every value still holds its default.
        for (int y : new int[]{32, 56, 80}) assertTrue(frame.contains("button \"X\" at=460," + y + " size=20x20 inactive"), frame::toString);

        // Enum: cycled away from the default, then reset.
        game.mc.mouseClick(340, 40);
        // One click cycles the shadow mode from its default SHADOW to OUTLINE.
        assertEquals(DamageShadowMode.OUTLINE, OkConfig.CLIENT.dmgShadowMode.get());
        assertTrue(game.frame().contains("button \"X\" at=460,32 size=20x20"));
        // (465,40) hits the X at 460,32, which puts the default back.
        game.mc.mouseClick(465, 40);
        assertEquals(DamageShadowMode.SHADOW, OkConfig.CLIENT.dmgShadowMode.get());
        frame = game.frame();
        assertTrue(frame.contains("button \"Shadow\" at=330,32 size=128x20"), frame::toString);
        assertTrue(frame.contains("button \"X\" at=460,32 size=20x20 inactive"), frame::toString);

        // Colour: picked, then reset; the swatch shows the default again.
        game.mc.mouseClick(340, 64);
        pick(game, "FF0000");
        assertTrue(game.frame().contains("button \"X\" at=460,56 size=20x20"));
        game.mc.mouseClick(465, 64);
        assertEquals("#000000", OkConfig.CLIENT.dmgShadowColor.get());
        frame = game.frame();
        assertTrue(frame.contains("button \"#000000\" at=330,56 size=128x20"), frame::toString);
        assertTrue(frame.contains("fill 333,59,347,73 color=#FF000000"), frame::toString);
        assertTrue(frame.contains("button \"X\" at=460,56 size=20x20 inactive"), frame::toString);

        // Int: active while it differs, inactive when typed back to the default, reset restores the box.
        game.mc.mouseClick(340, 88);
        // Backspace turns the default 65 into 6, and 6 is stored as the value.
        game.mc.keyPress(BACKSPACE, 0);
        assertEquals(6, OkConfig.CLIENT.dmgShadowOpacity.get());
        assertTrue(game.frame().contains("button \"X\" at=460,80 size=20x20"));
        // Typing 5 gives 65 again, which equals the default, so the X turns inactive.
        game.mc.type("5");
        assertTrue(game.frame().contains("button \"X\" at=460,80 size=20x20 inactive"));
        game.mc.keyPress(BACKSPACE, 0);
        game.frame(); // the button's active state follows the value on each frame
        game.mc.mouseClick(465, 88);
        // Reset writes 65 back and also rebuilds the box's text.
        assertEquals(65, OkConfig.CLIENT.dmgShadowOpacity.get());
        frame = game.frame();
        assertTrue(frame.contains("editbox \"65\" at=330,80 size=128x20"), frame::toString);
        assertTrue(frame.contains("button \"X\" at=460,80 size=20x20 inactive"), frame::toString);
    }

    @Test
    void emptySectionGetsNoButtonAndNestedSectionsOpenAsOkSections() throws Exception {
        Game game = Game.start();
        // The spec and the loaded values of damage_numbers are copied into a two-section config
        // next to an empty section.
        ModConfig config = game.mod.getConfigs().getFirst();
        // No section of the mod's config is empty, so one is put beside damage_numbers.
        Config specs = Config.inMemory(), values = Config.inMemory();
        specs.set("empty", Config.inMemory());
        specs.set("damage_numbers", config.getSpec().getSpec().get("damage_numbers"));
        values.set("empty", Config.inMemory());
        values.set("damage_numbers", config.getSpec().loadedConfig().get("damage_numbers"));
        // The Context carries the mod id and the ModConfig; the section takes the spec map and the
        // value entries built above.
        Screen screen = new OkConfigSectionScreen(new ConfigurationScreen.ConfigurationSectionScreen.Context("okhealthdamage", config),
                null, specs.valueMap(), null, values.entrySet(), Component.literal("Sections"));
        game.mc.setScreen(screen);
        List<String> frame = game.frame();
        // Only one Edit button is shown, for damage_numbers; the empty section gets no row button.
        assertEquals(List.of("button \"Edit\" at=330,32 size=150x20", "button \"Done\" at=220,332 size=200x20"), Game.lines(frame, "button"));
        assertTrue(frame.contains("text \"Damage Numbers\" style-color=none font=minecraft:default at=160,38 color=#00FFFFFF shadow"), frame::toString);

        game.mc.mouseClick(340, 40);
        Screen damageNumbers = assertInstanceOf(OkConfigSectionScreen.class, game.mc.screen);
        game.mc.mouseClick(340, 88);
        Screen colours = assertInstanceOf(OkConfigSectionScreen.class, game.mc.screen);
        // The nested colour section shows the same five swatches as the one reached from the real
        // config.
        assertEquals(5, Game.lines(game.frame(), "fill").size());
        // Done goes back; the nested section is built once and reopened as it was.
        game.mc.mouseClick(230, 340);
        assertSame(damageNumbers, game.mc.screen);
        game.mc.mouseClick(340, 88);
        // Same instance: the nested section screen is kept and reopened rather than built again.
        assertSame(colours, game.mc.screen);
    }
}

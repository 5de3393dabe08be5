/*
 * Drives the mod's config screen as a player would: key presses, mouse moves, clicks, scrolls and
 * typing all go through game.mc. Each check reads the frame as text lines such as button "Label"
 * at=x,y size=wxh inactive. The helpers at the end find widgets by prefix, read coordinates with
 * the AT pattern, scroll rows into full view and click a widget's middle after a hover frame.
 * Values are read from OkConfig.CLIENT, which every start shares, and saving is checked in the
 * toml file under the game dir.
 */
package com.valvatia.okhealthdamage.config;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.valvatia.okhealthdamage.Game;
import com.valvatia.okhealthdamage.OkConfig;
import com.valvatia.okhealthdamage.OkConfig.ClientConfig.StyleFont;
import com.valvatia.okhealthdamage.util.HealthBarStyle;

import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EntityType;
import net.neoforged.neoforge.client.gui.IConfigScreenFactory;

import org.junit.jupiter.api.Test;
import org.lwjgl.glfw.GLFW;

/** The config screen, its pickers and list editor, and saving, driven through input and frames. */
class OkConfigScreenTest {
    /**
     * Static and shared by every start. Each Game.start puts in the new dir's values, so a test
     * reads it after its own actions and before any other start.
     */
    private static final OkConfig.ClientConfig CFG = OkConfig.CLIENT;

    @Test
    void ctrlCommaOpensTheScreenAndDoneSavesAndGoesBack() throws Exception {
        Game game = Game.start();
        game.mc.keyPress(GLFW.GLFW_KEY_COMMA, GLFW.GLFW_MOD_CONTROL);
        game.tick(1);
        Screen screen = assertInstanceOf(OkConfigScreen.class, game.mc.screen);
        // With a screen open the key does nothing new.
        game.mc.keyPress(GLFW.GLFW_KEY_COMMA, GLFW.GLFW_MOD_CONTROL);
        // A second Ctrl+Comma while the screen is open must not replace it with a new instance.
        game.tick(1);
        assertSame(screen, game.mc.screen);

        List<String> frame = game.frame();
        assertEquals(List.of("button \"Damage Numbers\" at=45,6 size=183x22 inactive",
                "button \"Health Bars\" at=228,6 size=183x22", "button \"Boss Bars\" at=411,6 size=183x22"),
                frame.subList(1, 4), frame::toString);
        tab(game, "Health Bars");
        frame = game.frame();
        assertTrue(frame.contains("button \"Health Bars\" at=228,6 size=183x22 inactive"), frame::toString);
        // Rows of other tabs are not drawn, so the Damage Numbers label is gone after switching.
        assertTrue(Game.lines(frame, "text \"Show Damage Numbers\"").isEmpty(), frame::toString);

        // Label and tooltip from the lang file; the tooltip is drawn a row below the hovered row.
        String toggle = row(game, "Show Health Bars");
        // The mouse goes to the label's y, and the tooltip is expected 22 px lower, at y+22.
        int y = at(toggle)[1];
        game.mc.mouseMove(100, y);
        assertEquals("tooltip \"Show a health bar for the entity you look at. Default: On\" at=100," + (y + 22),
                find(game.frame(), "tooltip "));
        click(game, toggle);
        assertEquals("button \"OFF\"", shown(row(game, "Show Health Bars")));
        // The toggle writes the config value at once, before Done.
        assertFalse(CFG.showHealthBars.get());

        click(game, find(game.frame(), "button \"Done\""));
        assertNull(game.mc.screen);
        // The screen was opened by the key, so Done leaves no screen and the file holds the new
        // value.
        assertTrue(file(game).contains("showHealthBars = false"));
    }

    @Test
    void everyRowHasItsLabelAndTooltipFromTheLangFile() throws Exception {
        Game game = open();
        List<Integer> rows = new ArrayList<>();
        for (String tab : List.of("Damage Numbers", "Health Bars", "Boss Bars")) {
            tab(game, tab);
            Set<String> tooltips = new HashSet<>();
            // Walks each tab 80 notches down and hovers every in-view label at each step. The set
            // keeps each tooltip once however often its row is seen.
            for (int notch = 0; notch < 80; notch++) {
                for (String label : Game.lines(game.frame(), "text \"")) {
                    int y = at(label)[1];
                    // 32 and 324 bound the list area, the same limits row() uses for a row in full
                    // view.
                    if (!label.contains(" color=#FFFFFFFF ") || y < 32 || y >= 324) continue; // entry labels in view
                    game.mc.mouseMove(100, y);
                    List<String> frame = game.frame();
                    tooltips.add(shown(find(frame, "tooltip ")));
                    // Any untranslated key would show with its okhealthdamage. prefix somewhere in
                    // the frame.
                    assertTrue(frame.stream().noneMatch(l -> l.contains("okhealthdamage.")), frame::toString);
                }
                game.mc.mouseScroll(320, 180, -1);
            }
            rows.add(tooltips.size());
        }
        // These are counts of distinct tooltip texts, so two rows sharing one text would lower a
        // count.
        assertEquals(List.of(39, 34, 43), rows); // one tooltip per row
    }

    @Test
    void colourPickerSetsTheRowsColour() throws Exception {
        Game game = open();
        Screen screen = game.mc.screen;
        click(game, row(game, "Normal Color"));
        assertInstanceOf(ColorPickerScreen.class, game.mc.screen);
        List<String> frame = game.frame();
        // The box is centred at 320 - 100/2 = 270, so the screen is 640 wide. It opens with the
        // row's current value and has focus.
        assertTrue(frame.contains("editbox \"#FFFFFF\" at=270,40 size=100x20 focused"), frame::toString);
        // The swatch is 40 square, centred: from x = 320-20 = 300, y = 70 to 340,110, in the typed
        // colour with full alpha added.
        assertTrue(frame.contains("fill 300,70,340,110 color=#FFFFFFFF"), frame::toString);
        assertTrue(find(frame, "text ").startsWith("text \"Normal Color\""), frame::toString);

        // Six backspaces leave only the #, so the six typed digits make a full #RRGGBB.
        backspace(game, 6);
        game.mc.type("3a7f00");
        frame = game.frame();
        assertTrue(frame.contains("editbox \"#3a7f00\" at=270,40 size=100x20 focused"), frame::toString);
        // The swatch follows the typed text at once.
        assertTrue(frame.contains("fill 300,70,340,110 color=#FF3A7F00"), frame::toString);
        click(game, find(frame, "button \"Select\""));

        assertSame(screen, game.mc.screen);
        // Select stores the text as typed, keeping lower case.
        assertEquals("#3a7f00", CFG.dmgColorNormal.get());
        String button = row(game, "Normal Color");
        assertEquals("button \"#3a7f00\"", shown(button));
        int[] b = at(button);
        // The row button draws a 14 px colour square inset 3 px from its top-left corner: from
        // x+3,y+3 to x+17,y+17.
        assertTrue(game.frame().contains(String.format("fill %d,%d,%d,%d color=#FF3A7F00", b[0] + 3, b[1] + 3, b[0] + 17, b[1] + 17)));
    }

    @Test
    void barPickerShowsEveryStyleAndSelectSetsTheClickedOne() throws Exception {
        Game game = open();
        Screen screen = game.mc.screen;
        tab(game, "Health Bars");
        click(game, row(game, "Bar Style"));
        assertInstanceOf(BarPickerScreen.class, game.mc.screen);

        // Every style has its cell with a boss and a normal preview and its name; the current one is marked.
        game.mc.mouseMove(0, 0);
        // The mouse sits at 0,0, so no cell is hovered and only the current style is marked.
        List<String> frame = game.frame();
        HealthBarStyle[] styles = HealthBarStyle.values();
        // One boss and one normal background per style, and each texture is found.
        assertEquals(styles.length, frame.stream().filter(l -> l.matches("blit \\S+/boss_bg\\.png exists=true .*")).count());
        assertEquals(styles.length, frame.stream().filter(l -> l.matches("blit \\S+/health_bg\\.png exists=true .*")).count());
        for (HealthBarStyle style : styles) {
            String name = find(frame, "text \"" + style.getTranslatedName().getString() + "\"");
            // Sci-Fi is the default style and is drawn light grey; every other name is darker
            // grey.
            assertTrue(name.endsWith(style == HealthBarStyle.SCI_FI ? "color=#FFC9C9C9 shadow" : "color=#FF888888 shadow"), name);
        }

        // The last style is reached by scrolling; cells are hovered in render, then clicked.
        game.mc.mouseScroll(320, 180, -100);
        // The -100 scroll goes far past the end; the last style must still be in view, so
        // scrolling stops at the end.
        String last = find(game.frame(), "text \"Slider Vanilla\"");
        click(game, at(last)[0] + 2, at(last)[1] + 2);
        // The clicked cell is marked at once, but only Select stores it.
        assertTrue(find(game.frame(), "text \"Slider Vanilla\"").endsWith("color=#FFC9C9C9 shadow"));
        click(game, find(game.frame(), "button \"Select\""));

        assertSame(screen, game.mc.screen);
        assertEquals(HealthBarStyle.SLIDER_VANILLA, CFG.healthBarStyle.get());
        assertEquals("button \"Slider Vanilla\"", shown(row(game, "Bar Style")));
    }

    @Test
    void valuesAreUsedAtOnceSavedAndReadBackOnTheNextStart() throws Exception {
        Game game = open();
        click(game, row(game, "Normal Text"));
        // Three backspaces clear the default {d}, so the box holds exactly the typed <{d}>.
        backspace(game, 3);
        game.mc.type("<{d}>");
        // One click steps Font from the default Minecraft to Square.
        click(game, row(game, "Font"));

        // Used by the running mod while the screen is still open.
        game.mc.movePlayer(0, 0, 0, 0, 0);
        // The hit comes while the config screen is still open.
        game.spawn(EntityType.ZOMBIE, 0, 0, 3).hurt(new DamageSource(game.mc.serverPlayer), 4);
        game.tick(2);
        List<String> frame = game.frame();
        // The new format <{d}> gives <4>, in the Square font, white and see-through.
        assertEquals(1, Game.lines(frame, "world-text \"<4>\" style-color=#FFFFFF font=okhealthdamage:ok_font_square ").stream()
                .filter(l -> l.endsWith("mode=SEE_THROUGH light=15728880")).count(), frame::toString);

        click(game, find(game.frame(), "button \"Done\""));
        String toml = file(game);
        assertTrue(toml.contains("dmgCustomTextNormal = \"<{d}>\""), toml);
        // The font is saved under its enum name.
        assertTrue(toml.contains("dmgStyleFont = \"SQUARE\""), toml);

        // A start on another game dir puts the defaults in place; the first dir's file brings the values back.
        Game.start();
        // The Game.start above was on a fresh temp dir and put in the default {d}, so the values
        // below can only come from reading the first dir's file again.
        assertEquals("{d}", CFG.dmgCustomTextNormal.get());
        game = game.restart();
        assertEquals("<{d}>", CFG.dmgCustomTextNormal.get());
        assertEquals(StyleFont.SQUARE, CFG.dmgStyleFont.get());
        game.mc.keyPress(GLFW.GLFW_KEY_COMMA, GLFW.GLFW_MOD_CONTROL);
        game.tick(1);
        // The reopened screen shows the values read back, not only the config.
        assertEquals("editbox \"<{d}>\"", shown(row(game, "Normal Text")));
        assertEquals("button \"Square\"", shown(row(game, "Font")));
    }

    @Test
    void eachRowKindSetsItsValue() throws Exception {
        Game game = open();
        // On/off.
        click(game, row(game, "Show Damage Numbers"));
        // A toggle row shows OFF after one click from the default ON.
        assertEquals("button \"OFF\"", shown(row(game, "Show Damage Numbers")));
        assertFalse(CFG.showDamageNumbers.get());

        // Int ranges up to 100 are sliders: Lifetime, 1 to 80, clicked in the middle then dragged to both ends.
        assertEquals("slider \"65\"", shown(row(game, "Shadow Opacity")));
        // Shadow Opacity is a slider as well. The track is inset 4 px each side, so its middle is
        // x+4+(w-8)/2. On 1 to 80 that is (1+80)/2 = 40.5, which the next check expects as 41.
        int[] s = at(row(game, "Lifetime"));
        int mid = s[0] + 4 + (s[2] - 8) / 2, y = s[1] + 10;
        game.mc.mouseClick(mid, y);
        assertEquals(41, CFG.dmgLifetime.get());
        // Dragging past either end clamps to 1 and 80. The value is stored during the drag, before
        // release.
        game.mc.mouseDrag(s[0] - 50, y);
        assertEquals(1, CFG.dmgLifetime.get());
        game.mc.mouseDrag(s[0] + s[2] + 50, y);
        game.mc.mouseRelease();
        assertEquals(80, CFG.dmgLifetime.get());
        assertEquals("slider \"80\"", shown(row(game, "Lifetime")));

        // Enum: each click steps to the next value, wrapping round.
        for (StyleFont font : List.of(StyleFont.SQUARE, StyleFont.SMALL, StyleFont.MINECRAFT)) {
            // From the default Minecraft, the clicks go to Square, then Small, then wrap back to
            // Minecraft.
            click(game, row(game, "Font"));
            assertEquals(font, CFG.dmgStyleFont.get());
            assertEquals("button \"" + font.getTranslatedName().getString() + "\"", shown(row(game, "Font")));
        }

        // Text.
        click(game, row(game, "Critical Hit Text"));
        // The click leaves the cursor at the end, so ! is appended to the default {d}♢.
        game.mc.type("!");
        assertEquals("{d}♢!", CFG.dmgCustomTextCrit.get());

        // Int ranges over 100 are boxes.
        tab(game, "Health Bars");
        click(game, row(game, "Offset X"));
        // One backspace clears the one-character default before typing.
        backspace(game, 1);
        game.mc.type("-12");
        assertEquals(-12, CFG.healthBarOffsetX.get());
        assertEquals("editbox \"-12\"", shown(row(game, "Offset X")));
    }

    @Test
    void numberBoxesStoreOnlyValidInRangeNumbers() throws Exception {
        Game game = open();
        // Scale: a double box from 0.01 to 3.
        click(game, row(game, "Scale"));
        // The box's filter refuses x, so the text stays 1.0.
        game.mc.type("x");
        assertEquals("editbox \"1.0\"", shown(row(game, "Scale")));
        backspace(game, 3);
        // 5 shows in the box but is over the max of 3, so the stored scale stays 1.0.
        game.mc.type("5");
        assertEquals("editbox \"5\"", shown(row(game, "Scale")));
        assertEquals(1.0, CFG.dmgScale.get());
        backspace(game, 1);
        // 0 is under the min of 0.01 and is not stored either. Typing .25 then makes 0.25, which
        // is.
        game.mc.type("0");
        assertEquals(1.0, CFG.dmgScale.get());
        game.mc.type(".25");
        assertEquals(0.25, CFG.dmgScale.get());

        // Offset Y: an int box over the whole int range.
        tab(game, "Health Bars");
        click(game, row(game, "Offset Y"));
        // After 64, neither 64- nor 64x is a number, so both keys are refused.
        game.mc.type("-x");
        assertEquals("editbox \"64\"", shown(row(game, "Offset Y")));
        // Backspacing from 64 stores 6 on the way, and the empty box stores nothing.
        backspace(game, 2);
        game.mc.type("-");
        // A lone minus stays as text so a negative number can be typed, but nothing is stored from
        // it.
        assertEquals("editbox \"-\"", shown(row(game, "Offset Y")));
        assertEquals(6, CFG.healthBarOffsetY.get()); // the last number the box held
        game.mc.type("7");
        assertEquals(-7, CFG.healthBarOffsetY.get());
        game.mc.type("0000000000"); // past -2^31 the box takes no more digits
        // -7 and eight zeros is -700000000. A ninth zero would make -7000000000, beyond
        // Integer.MIN_VALUE -2147483648, so that key and the last one are refused.
        assertEquals("editbox \"-700000000\"", shown(row(game, "Offset Y")));
        assertEquals(-700000000, CFG.healthBarOffsetY.get());
    }

    @Test
    void rowResetAndTabReset() throws Exception {
        Game game = open();
        // With the default config nothing differs from the screen's defaults, on any tab.
        for (String tab : List.of("Health Bars", "Boss Bars", "Damage Numbers")) {
            tab(game, tab);
            // Reset Tab is inactive while no row of the tab differs from its default.
            assertTrue(game.frame().contains("button \"Reset Tab\" at=308,332 size=74x20 inactive"), tab);
        }

        String reset = resetOf(game, "Show Damage Numbers");
        assertTrue(reset.endsWith(" inactive"), reset);
        // One row of each kind is changed here: toggle, enum, text, slider and number box.
        click(game, row(game, "Show Damage Numbers"));
        click(game, row(game, "Font"));
        click(game, row(game, "Critical Hit Text"));
        game.mc.type("!");
        // Clicking the slider's middle sets 41, away from the default 13.
        click(game, row(game, "Lifetime"));
        click(game, row(game, "Scale"));
        game.mc.type("5");
        assertTrue(game.frame().contains("button \"Reset Tab\" at=308,332 size=74x20"));

        // X resets its own row only.
        reset = resetOf(game, "Show Damage Numbers");
        assertFalse(reset.endsWith(" inactive"), reset);
        // X resets only this row; the font changed above stays Square.
        click(game, reset);
        assertTrue(CFG.showDamageNumbers.get());
        assertEquals("button \"ON\"", shown(row(game, "Show Damage Numbers")));
        assertTrue(resetOf(game, "Show Damage Numbers").endsWith(" inactive"));
        assertEquals(StyleFont.SQUARE, CFG.dmgStyleFont.get());

        // Reset Tab resets every row of the open tab, and no other tab.
        tab(game, "Health Bars");
        // This change on another tab must survive Reset Tab on Damage Numbers.
        click(game, row(game, "Show Health Bars"));
        tab(game, "Damage Numbers");
        click(game, find(game.frame(), "button \"Reset Tab\""));
        // Each changed row is back at its default: Minecraft, {d}♢, 13 and 1.0, both in the config
        // and on screen.
        assertEquals(StyleFont.MINECRAFT, CFG.dmgStyleFont.get());
        assertEquals("{d}♢", CFG.dmgCustomTextCrit.get());
        assertEquals(13, CFG.dmgLifetime.get());
        assertEquals(1.0, CFG.dmgScale.get());
        assertEquals("button \"Minecraft\"", shown(row(game, "Font")));
        assertEquals("editbox \"{d}♢\"", shown(row(game, "Critical Hit Text")));
        assertEquals("slider \"13\"", shown(row(game, "Lifetime")));
        assertEquals("editbox \"1.0\"", shown(row(game, "Scale")));
        assertTrue(game.frame().contains("button \"Reset Tab\" at=308,332 size=74x20 inactive"));
        assertFalse(CFG.showHealthBars.get());
    }

    @Test
    void cancelledPickersKeepTheValueTheTabAndTheScroll() throws Exception {
        Game game = open();
        Screen screen = game.mc.screen;
        tab(game, "Boss Bars");
        // Scroll down first, so the saved button lines, positions included, only match again if
        // the scroll is kept.
        game.mc.mouseScroll(320, 180, -10);
        List<String> frame = game.frame();
        String style = find(frame, "button \"Sci-Fi\"");
        String colour = find(frame, "button \"#0D86FF\"");

        // The bar picker, left by Cancel and by Escape.
        for (Runnable leave : List.<Runnable>of(() -> click(game, find(game.frame(), "button \"Cancel\"")),
                () -> game.mc.keyPress(GLFW.GLFW_KEY_ESCAPE, 0))) {
            click(game, style);
            // Picking Flat and then leaving must not store it.
            click(game, find(game.frame(), "text \"Flat\""));
            leave.run();
            assertSame(screen, game.mc.screen);
            assertEquals(HealthBarStyle.SCI_FI, CFG.bossBarStyle.get());
            frame = game.frame();
            assertTrue(frame.contains("button \"Boss Bars\" at=411,6 size=183x22 inactive"), frame::toString);
            assertTrue(frame.contains(style) && frame.contains(colour), frame::toString);
        }

        // The colour picker, left by Cancel and by Escape.
        for (Runnable leave : List.<Runnable>of(() -> click(game, find(game.frame(), "button \"Cancel\"")),
                () -> game.mc.keyPress(GLFW.GLFW_KEY_ESCAPE, 0))) {
            click(game, colour);
            // The colour text is changed so that a stored value would differ from #0D86FF.
            backspace(game, 1);
            game.mc.type("0");
            leave.run();
            assertSame(screen, game.mc.screen);
            assertEquals("#0D86FF", CFG.bossBarColor.get());
            frame = game.frame();
            assertTrue(frame.contains("button \"Boss Bars\" at=411,6 size=183x22 inactive"), frame::toString);
            assertTrue(frame.contains(colour), frame::toString);
        }
    }

    @Test
    void colourPickerSelectsOnlyAFullHexColour() throws Exception {
        Game game = open();
        click(game, row(game, "Kill Color"));
        Screen picker = game.mc.screen;
        // One backspace leaves #FF110, five digits. Select is inactive, and clicking it stays on
        // the picker.
        backspace(game, 1);
        String select = find(game.frame(), "button \"Select\"");
        assertTrue(select.endsWith(" inactive"), select);
        click(game, select);
        assertSame(picker, game.mc.screen);

        // g is not a hex digit, so the filter drops it.
        game.mc.type("g");
        assertTrue(game.frame().contains("editbox \"#FF110\" at=270,40 size=100x20 focused"));
        // A second # passes the filter but makes #FF110#, not a valid colour.
        game.mc.type("#");
        assertTrue(find(game.frame(), "button \"Select\"").endsWith(" inactive"));
        backspace(game, 7);
        // The box is empty again; FF1100A fits the 7-character limit but has no leading #, so it
        // fails the #RRGGBB check.
        game.mc.type("FF1100A");
        assertTrue(find(game.frame(), "button \"Select\"").endsWith(" inactive"));

        backspace(game, 7);
        game.mc.type("#ff110a");
        select = find(game.frame(), "button \"Select\"");
        assertFalse(select.endsWith(" inactive"), select);
        // The valid colour in the box is not stored until Select.
        assertEquals("#FF1100", CFG.dmgColorKill.get());
        click(game, select);
        assertEquals("#ff110a", CFG.dmgColorKill.get());
    }

    @Test
    void barPickerPreviewColourModes() throws Exception {
        Game game = open();
        tab(game, "Health Bars");
        click(game, row(game, "Bar Style"));
        // Each click steps to the next mode, starting from Default. The four clicks go through
        // these four and end back on Default.
        String[] modes = {"Custom", "Mob Egg (entity.minecraft.zombie)", "Mob Egg (Inverted) (entity.minecraft.zombie)", "Default"};
        // The Sci-Fi boss preview's fill: the grey texture tinted by the bar colour outside Default.
        String[] fills = {"bl1/boss_bar_gray.png exists=true at=112,73 size=127x16 uv=0,0 tex=196x16 shader=0.051,0.525,1.000,1.000",
                "bl1/boss_bar_gray.png exists=true at=112,73 size=127x16 uv=0,0 tex=196x16 shader=0.000,0.686,0.686,1.000",
                "bl1/boss_bar_gray.png exists=true at=112,73 size=127x16 uv=0,0 tex=196x16 shader=0.475,0.612,0.396,1.000",
                "bl1/boss_bar.png exists=true at=112,73 size=127x16 uv=0,0 tex=196x16 shader=1.000,1.000,1.000,1.000"};
        for (int i = 0; i < modes.length; i++) {
            click(game, find(game.frame(), "button \"Switch Color Mode\""));
            // Nineteen ticks into Mob Egg mode the zombie is still shown; the twentieth tick,
            // below, moves on.
            if (i == 1) game.tick(19);
            List<String> frame = game.frame();
            // The mode text is centred on x=320, with each character counted 6 px wide, so it
            // starts at 320 - length*3.
            assertTrue(frame.contains("text \"Preview color mode: " + modes[i] + "\" style-color=none font=minecraft:default at="
                    + (320 - ("Preview color mode: " + modes[i]).length() * 3) + ",48 color=#00FFFFFF shadow"), frame::toString);
            assertTrue(frame.contains("blit okhealthdamage:textures/gui/health_bar/" + fills[i]), frame::toString);
            if (i == 1) {
                // Mob-egg modes move to the next preview mob every 20 ticks.
                game.tick(1);
                frame = game.frame();
                assertTrue(find(frame, "text \"Preview color mode: ").startsWith("text \"Preview color mode: Mob Egg (entity.minecraft.creeper)\""));
                assertTrue(frame.contains("blit okhealthdamage:textures/gui/health_bar/bl1/boss_bar_gray.png exists=true at=112,73 size=127x16 uv=0,0 tex=196x16 shader=0.051,0.655,0.043,1.000"), frame::toString);
            }
        }
        // Cells under the header are not picked: the first row, scrolled half under it, clicked above the grid.
        game.mc.mouseScroll(320, 180, -2);
        // The click at y=60 lands in the header band. If it picked a cell, Select would store a
        // style other than Sci-Fi.
        click(game, 400, 60);
        click(game, find(game.frame(), "button \"Select\""));
        assertEquals(HealthBarStyle.SCI_FI, CFG.healthBarStyle.get());
    }

    @Test
    void listEditorAddsEditsRemovesAndResets() throws Exception {
        Game game = open();
        Screen screen = game.mc.screen;
        tab(game, "Boss Bars");
        String edit = row(game, "Never Bosses");
        assertEquals("button \"Edit List (1)\"", shown(edit));
        click(game, edit);
        assertEquals("Never Bosses", game.mc.screen.getTitle().getString());
        List<String> frame = game.frame();
        // One edit box per entry; the default list holds only minecraft:iron_golem.
        assertEquals(List.of("editbox \"minecraft:iron_golem\" at=83,30 size=410x20"), Game.lines(frame, "editbox "));
        // Reset is inactive while the list equals its default.
        assertTrue(frame.contains("button \"Reset\" at=244,332 size=74x20 inactive"), frame::toString);

        click(game, find(frame, "button \"+\""));
        // + stores a new empty entry at once.
        assertEquals(List.of("minecraft:iron_golem", ""), CFG.bossDetectBlacklist.get());
        click(game, find(game.frame(), "editbox \"\""));
        game.mc.type("minecraft:wither");
        // Typing edits that entry in place in the stored list.
        assertEquals(List.of("minecraft:iron_golem", "minecraft:wither"), CFG.bossDetectBlacklist.get());
        // find returns the first - in the frame, the top entry's, so iron_golem is removed.
        click(game, find(game.frame(), "button \"-\""));
        assertEquals(List.of("minecraft:wither"), CFG.bossDetectBlacklist.get());
        assertEquals(List.of("editbox \"minecraft:wither\" at=83,30 size=410x20"), Game.lines(game.frame(), "editbox "));

        // Reset puts back the default list and turns inactive again.
        click(game, find(game.frame(), "button \"Reset\" at=244,332 size=74x20"));
        assertEquals(List.of("minecraft:iron_golem"), CFG.bossDetectBlacklist.get());
        assertTrue(game.frame().contains("button \"Reset\" at=244,332 size=74x20 inactive"));

        click(game, find(game.frame(), "button \"+\""));
        click(game, find(game.frame(), "editbox \"\""));
        game.mc.type("minecraft:wither");
        click(game, find(game.frame(), "button \"Done\""));
        // Back on the same tab and scroll, with the new count.
        assertSame(screen, game.mc.screen);
        frame = game.frame();
        // The edit button's whole line, position included, is unchanged but for the count, so the
        // tab and scroll were kept.
        assertTrue(frame.contains(edit.replace("(1)", "(2)")), frame::toString);

        // The row's X from the config screen resets the list to its default too.
        click(game, resetOf(game, "Never Bosses"));
        assertEquals(List.of("minecraft:iron_golem"), CFG.bossDetectBlacklist.get());
    }

    @Test
    void escapeSavesAndGoesBackToTheModsList() throws Exception {
        Game game = Game.start();
        // An empty screen is enough as the parent given to the factory; Escape must come back to
        // it.
        Screen modsList = new Screen(Component.literal("Mods")) { };
        game.mc.setScreen(modsList);
        game.mc.setScreen(game.mod.getCustomExtension(IConfigScreenFactory.class).orElseThrow().createScreen(game.mod, modsList));
        Screen screen = assertInstanceOf(OkConfigScreen.class, game.mc.screen);
        tab(game, "Boss Bars");

        // Escape in the list editor saves too, and goes back to the config screen.
        click(game, row(game, "Always Bosses"));
        // This adds a second entry after the default minecraft:elder_guardian.
        click(game, find(game.frame(), "button \"+\""));
        click(game, find(game.frame(), "editbox \"\""));
        game.mc.type("minecraft:wither");
        game.mc.keyPress(GLFW.GLFW_KEY_ESCAPE, 0);
        assertSame(screen, game.mc.screen);
        // Escape in the list editor wrote the file with the added entry.
        assertTrue(file(game).contains("bossDetectWhitelist = [\"minecraft:elder_guardian\", \"minecraft:wither\"]"), () -> file(game));

        click(game, row(game, "Detect by Tag"));
        // Changing a row alone does not write the file.
        assertFalse(file(game).contains("bossDetectByTag = false"));
        game.mc.keyPress(GLFW.GLFW_KEY_ESCAPE, 0);
        assertSame(modsList, game.mc.screen);
        // Escape on the config screen writes the file and returns to the parent passed to the
        // factory.
        assertTrue(file(game).contains("bossDetectByTag = false"));
    }

    // ── Driving the screens ──────────────────────────────────────────────

    private static final Pattern AT = Pattern.compile(" at=(-?\\d+),(-?\\d+)(?: size=(\\d+)x(\\d+))?");

    /**
     * Opens the config screen as a player does: Ctrl+Comma, then one tick.
     */
    private static Game open() throws Exception {
        Game game = Game.start();
        game.mc.keyPress(GLFW.GLFW_KEY_COMMA, GLFW.GLFW_MOD_CONTROL);
        game.tick(1);
        return game;
    }

    /** x, y, width and height of a drawn line (no size: 0 by 0). */
    private static int[] at(String line) {
        Matcher m = AT.matcher(line);
        // A line with no position fails the test here and shows the line.
        assertTrue(m.find(), line);
        return new int[]{Integer.parseInt(m.group(1)), Integer.parseInt(m.group(2)),
                m.group(3) == null ? 0 : Integer.parseInt(m.group(3)), m.group(4) == null ? 0 : Integer.parseInt(m.group(4))};
    }

    /** What a widget line shows: its kind and text. */
    private static String shown(String line) {
        // Everything before at=, e.g. button "OFF" from button "OFF" at=385,…
        return line.substring(0, line.indexOf(" at="));
    }

    private static String find(List<String> frame, String prefix) {
        // Takes the first matching line; on a miss the error lists the whole frame.
        return frame.stream().filter(l -> l.startsWith(prefix)).findFirst()
                .orElseThrow(() -> new AssertionError("no " + prefix + " in " + frame));
    }

    /** Moves the mouse there and draws a frame (hover is worked out in render), then clicks and releases. */
    private static void click(Game game, int x, int y) {
        game.mc.mouseMove(x, y);
        game.frame();
        game.mc.mouseClick(x, y);
        game.mc.mouseRelease();
    }

    private static void click(Game game, String line) {
        int[] a = at(line);
        // Clicks the middle, but at least 2 px in. A text line has no size (0 by 0), so it is
        // clicked 2 px inside its top-left.
        click(game, a[0] + Math.max(a[2] / 2, 2), a[1] + Math.max(a[3] / 2, 2));
    }

    private static void tab(Game game, String name) {
        click(game, find(game.frame(), "button \"" + name + "\""));
    }

    private static void backspace(Game game, int times) {
        for (int i = 0; i < times; i++) game.mc.keyPress(GLFW.GLFW_KEY_BACKSPACE, 0);
    }

    /** The widget of the open tab's row with this label, scrolled into full view when it is not. */
    private static String row(Game game, String label) {
        // Up to 100 tries. The first scroll goes to the top, and each later one goes a notch down.
        for (int i = 0; i < 100; i++) {
            List<String> frame = game.frame();
            for (String text : frame) {
                if (!text.startsWith("text \"" + label + "\" ")) continue;
                int y = at(text)[1] - 5; // the label sits 5 px below its widget's top
                // Only a row whose whole 20 px widget lies between 32 and 324 counts as in view.
                if (y >= 32 && y + 20 <= 324) {
                    // The row's widget is found by the fixed column x=385 and the row's y.
                    return frame.stream().filter(l -> l.contains(" at=385," + y + " ")).findFirst().orElseThrow();
                }
            }
            game.mc.mouseScroll(320, 180, i == 0 ? 1000 : -1); // to the top, then a notch at a time
        }
        throw new AssertionError("no row " + label);
    }

    /** The row's X (reset) button. */
    private static String resetOf(Game game, String label) {
        int y = at(row(game, label))[1];
        // The X button sits in column x=537 on the same y as the row's widget.
        return find(game.frame(), "button \"X\" at=537," + y + " ");
    }

    private static String file(Game game) {
        try {
            // Read from disk each time, so a check sees only what was last saved.
            return Files.readString(game.dir.resolve("config/okhealthdamage-client.toml"));
        } catch (java.io.IOException e) {
            // Unchecked, so file() can be used in lambdas such as an assertion's message supplier.
            throw new java.io.UncheckedIOException(e);
        }
    }
}

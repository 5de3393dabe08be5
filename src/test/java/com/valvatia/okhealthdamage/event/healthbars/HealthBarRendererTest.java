/*
 * Checks the HUD bar of the entity under the crosshair in the same simulated game, and provides
 * the fresh, mob, blits and texts helpers that BossBarRendererTest imports. Each test spawns mobs
 * in front of the player at the origin, ticks, renders and compares the recorded draw lines with
 * exact strings, changing the client settings between steps. The cases cover targeting through
 * blocks and by range, fill width, colour modes, offsets, bar styles and segments, the three
 * animation modes, the linger-and-fade timing, name and health text, and the switches that hide
 * everything.
 */
package com.valvatia.okhealthdamage.event.healthbars;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.valvatia.okhealthdamage.Game;
import com.valvatia.okhealthdamage.OkConfig;
import com.valvatia.okhealthdamage.OkConfig.ClientConfig.BarColorMode;
import com.valvatia.okhealthdamage.OkConfig.ClientConfig.HealthAnimationMode;
import com.valvatia.okhealthdamage.OkConfig.ClientConfig.HealthTextMode;
import com.valvatia.okhealthdamage.OkConfig.ClientConfig.StyleAlignX;
import com.valvatia.okhealthdamage.OkConfig.ClientConfig.StyleAlignY;
import com.valvatia.okhealthdamage.OkConfig.ClientConfig.StyleCasing;
import com.valvatia.okhealthdamage.OkConfig.ClientConfig.StyleFont;
import com.valvatia.okhealthdamage.util.HealthBarStyle;

import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;

import org.junit.jupiter.api.Test;

/** The health bar HUD of the looked-at entity. The 640x360 GUI puts the 64x8 bar at 288,112 (offset Y 64). */
class HealthBarRendererTest {
    private static final OkConfig.ClientConfig C = OkConfig.CLIENT;

    /** A fresh game whose leftover bar (from an earlier test) has faded; the player at the origin looks along +Z. */
    static Game fresh(int clearTicks) throws Exception {
        // The player is reset to the origin, with both view angles 0, before ticking. clearTicks
        // must outlast any leftover fade: 20 covers the 8 + 6 ticks of a health bar, and boss bars
        // pass 75.
        Game game = Game.start();
        game.mc.movePlayer(0, 0, 0, 0, 0);
        game.tick(clearTicks);
        return game;
    }

    /**
     * Spawns at y 0 and returns the mob so callers can name it or change its health later; max
     * health is set before health.
     */
    static Mob mob(Game game, EntityType<Mob> type, double x, double z, float maxHealth, float health) {
        Mob mob = game.spawn(type, x, 0, z);
        mob.setMaxHealth(maxHealth);
        mob.setHealth(health);
        return mob;
    }

    /** The frame's blits, shortened to "folder/file exists=.. at=x,y size=wxh shader=r,g,b,a". */
    static List<String> blits(List<String> frame) {
        // Drops the common texture folder and the uv and tex fields, keeping folder, file,
        // existence, position, size and shader colour.
        return Game.lines(frame, "blit ").stream()
                .map(l -> l.replace("blit okhealthdamage:textures/gui/health_bar/", "").replaceAll(" uv=\\S+ tex=\\S+", ""))
                .toList();
    }

    /** The frame's texts, shortened to "\"text\" font=.. [bold ..] at=x,y". */
    static List<String> texts(List<String> frame) {
        // Strips only the default style colour and the default white shadow, so a text drawn with
        // any other colour keeps those fields in its line.
        return Game.lines(frame, "text ").stream()
                .map(l -> l.replace("text ", "").replace(" style-color=none", "").replace(" color=#00FFFFFF shadow", ""))
                .toList();
    }

    @Test
    void lookedAtMobShowsItsBar() throws Exception {
        Game game = fresh(20);
        // A zombie 3 blocks straight ahead at 10 of 20 health, so the fill is 32 of 64 px.
        mob(game, EntityType.ZOMBIE, 0, 3, 20, 10);
        game.tick(1);

        List<String> frame = game.frame();
        assertEquals(List.of(
                "bl1/health_bg.png exists=true at=288,112 size=64x8 shader=1.000,1.000,1.000,0.850",
                "bl1/health_bar.png exists=true at=288,112 size=32x8 shader=1.000,1.000,1.000,1.000"), blits(frame));
        // Four default segments of 16 px put dividers ending at 304, 320 and 336, each 1 px wide
        // and inset 2 px from the bar's 112 to 120.
        assertEquals(List.of("fill 303,114,304,118 color=#A5000000", "fill 319,114,320,118 color=#A5000000",
                "fill 335,114,336,118 color=#A5000000"), Game.lines(frame, "fill "));
        // The name is left-aligned at the bar's x 288, one pixel below its bottom edge 120; health
        // text is off by default.
        assertEquals(List.of("\"Zombie\" font=minecraft:default at=288,121"), texts(frame));
    }

    @Test
    void noTargetThroughABlockOrOutOfRange() throws Exception {
        Game game = fresh(20);
        // A block between the eyes (y 1.53) and a zombie 5 ahead; the client level's own block stops the ray.
        mob(game, EntityType.ZOMBIE, 0, 5, 20, 20);
        game.mc.level.setSolid(0, 1, 2);
        game.tick(1);
        assertEquals(List.of(), blits(game.frame()));

        // A skeleton 5 along +X: its box starts at 4.7, so a 4.6 range misses it and 4.8 reaches it.
        mob(game, EntityType.SKELETON, 5, 0, 20, 20);
        // Yaw -90 turns the view along +X onto the skeleton.
        game.mc.movePlayer(0, 0, 0, -90, 0);
        C.healthEntityTargetRange.set(4.6);
        game.tick(1);
        assertEquals(List.of(), blits(game.frame()));
        C.healthEntityTargetRange.set(4.8);
        game.tick(1);
        assertEquals(List.of("\"Skeleton\" font=minecraft:default at=288,121"), texts(game.frame()));
    }

    @Test
    void fillWidthColourModesOpacityOffsetsStyleAndSegments() throws Exception {
        Game game = fresh(20);
        // A zombie at 5 of 20 health: 64 × 0.25 = 16 px of fill.
        mob(game, EntityType.ZOMBIE, 0, 3, 20, 5);
        game.tick(1);
        // Colours and opacities set after the tick show in the next frame, so they are read while
        // drawing.
        C.healthBarColor.set("#FF0000");
        C.healthBarBgColor.set("#0000FF");
        C.healthBarOpacity.set(50);
        C.healthBarBgOpacity.set(40);

        // CUSTOM switches to the gray textures, tinted by the two colours: a blue background at
        // 0.4 and a red bar at 0.5.
        C.healthBarColorMode.set(BarColorMode.CUSTOM);
        assertEquals(List.of(
                "bl1/health_bg_gray.png exists=true at=288,112 size=64x8 shader=0.000,0.000,1.000,0.400",
                "bl1/health_bar_gray.png exists=true at=288,112 size=16x8 shader=1.000,0.000,0.000,0.500"), blits(game.frame()));
        // Zombie egg: background #00AFAF, highlight #799C65; the bar takes the background colour.
        C.healthBarColorMode.set(BarColorMode.MOB_EGG);
        // Each channel is the egg byte over 255: 0xAF = 175 gives 0.686, and 0x79 = 121 gives
        // 0.475.
        assertEquals(List.of(
                "bl1/health_bg_gray.png exists=true at=288,112 size=64x8 shader=0.475,0.612,0.396,0.400",
                "bl1/health_bar_gray.png exists=true at=288,112 size=16x8 shader=0.000,0.686,0.686,0.500"), blits(game.frame()));
        // INVERT swaps the two egg colours between bar and background.
        C.healthBarColorMode.set(BarColorMode.MOB_EGG_INVERT);
        assertEquals(List.of(
                "bl1/health_bg_gray.png exists=true at=288,112 size=64x8 shader=0.000,0.686,0.686,0.400",
                "bl1/health_bar_gray.png exists=true at=288,112 size=16x8 shader=0.475,0.612,0.396,0.500"), blits(game.frame()));

        // A mob without an egg (a golem in front of the zombie): the bar colour, and 70% of it behind.
        mob(game, EntityType.IRON_GOLEM, 0, 2, 100, 100);
        C.healthBarColorMode.set(BarColorMode.MOB_EGG);
        game.tick(1);
        // With no egg, the bar takes the red healthBarColor and the background 0.7 × 1.0 = 0.7 of
        // it.
        assertEquals(List.of(
                "bl1/health_bg_gray.png exists=true at=288,112 size=64x8 shader=0.700,0.000,0.000,0.400",
                "bl1/health_bar_gray.png exists=true at=288,112 size=64x8 shader=1.000,0.000,0.000,0.500"), blits(game.frame()));

        // Offsets (Y up), a tip style (centred 8x8 tip at the fill end) and other segments.
        C.healthBarColorMode.set(BarColorMode.DEFAULT);
        // X -10 moves the bar to 278. Y counts upward against the default 64, so 20 puts it 44
        // lower, at 112 + 44 = 156.
        C.healthBarOffsetX.set(-10);
        C.healthBarOffsetY.set(20);
        C.healthBarStyle.set(HealthBarStyle.SLIDER_HEART);
        C.healthSegmentsCount.set(2);
        C.healthSegmentsThickness.set(4);
        C.healthSegmentsHeight.set(8);
        C.healthSegmentsColor.set("#00FF00");
        C.healthSegmentsOpacity.set(100);
        List<String> frame = game.frame();
        // The tip is centred on the fill end: 278 + 64 - 4 = 338.
        assertEquals(List.of(
                "slider_heart/health_bg.png exists=true at=278,156 size=64x8 shader=1.000,1.000,1.000,0.400",
                "slider_heart/health_bar.png exists=true at=278,156 size=64x8 shader=1.000,1.000,1.000,0.500",
                "slider_heart/health_tip.png exists=true at=338,156 size=8x8 shader=1.000,1.000,1.000,0.500"), blits(frame));
        // Two 32 px segments put one divider at 278 + 32 = 310. Thickness 4 spans 308 to 312,
        // height 8 covers the bar's 156 to 164, and opacity 100 makes alpha FF.
        assertEquals(List.of("fill 308,156,312,164 color=#FF00FF00"), Game.lines(frame, "fill "));
        C.healthSegmentsShow.set(false);
        assertEquals(List.of(), Game.lines(game.frame(), "fill "));
    }

    @Test
    void animationModes() throws Exception {
        Game game = fresh(20);
        Mob zombie = mob(game, EntityType.ZOMBIE, 0, 3, 20, 20);
        game.tick(1);
        C.healthAnimationTrailColor.set("#FF0000");

        // OFF: the fill follows health at once, and any health above zero shows at least a pixel.
        C.healthAnimationMode.set(HealthAnimationMode.OFF);
        // 5 of 20 health is 16 of 64 px, drawn straight away.
        zombie.setHealth(5);
        game.tick(1);
        assertEquals(List.of(
                "bl1/health_bg.png exists=true at=288,112 size=64x8 shader=1.000,1.000,1.000,0.850",
                "bl1/health_bar.png exists=true at=288,112 size=16x8 shader=1.000,1.000,1.000,1.000"), blits(game.frame()));
        // 0.1 of 20 would be 0.32 px, which is raised to 1.
        zombie.setHealth(0.1f);
        game.tick(1);
        assertEquals("bl1/health_bar.png exists=true at=288,112 size=1x8 shader=1.000,1.000,1.000,1.000", blits(game.frame()).get(1));

        // SMOOTH: 26% of the way per tick (0.005 -> 0.1337 of 64), interpolated within the frame; no trail.
        C.healthAnimationMode.set(HealthAnimationMode.SMOOTH);
        // From the fraction 0.005 toward 0.5, one tick moves 26% of the 0.495 gap: 0.005 + 0.129 =
        // 0.1337, and 0.1337 × 64 = 8.56 is drawn as 8.
        zombie.setHealth(10);
        game.tick(1);
        assertEquals(List.of(
                "bl1/health_bg.png exists=true at=288,112 size=64x8 shader=1.000,1.000,1.000,0.850",
                "bl1/health_bar.png exists=true at=288,112 size=8x8 shader=1.000,1.000,1.000,1.000"), blits(game.mc.renderFrame(1f)));
        // Half a tick in, the fill is midway between 0.005 and 0.1337, about 0.069, so 4.4 px is
        // drawn as 4.
        assertEquals("bl1/health_bar.png exists=true at=288,112 size=4x8 shader=1.000,1.000,1.000,1.000",
                blits(game.mc.renderFrame(0.5f)).get(1));

        // TRAIL: the fill drops at once, the trail (in its colour) drains 0.04 a tick down to it.
        C.healthAnimationMode.set(HealthAnimationMode.TRAIL);
        // A tick at full health lets the trail start from the whole bar before health drops to 10.
        zombie.setHealth(20);
        game.tick(1);
        zombie.setHealth(10);
        game.tick(1);
        // The trail has drained one step, to 1 - 0.04 = 0.96, so 61.44 px is drawn as 61. It sits
        // between background and fill, in the trail colour at the background's 0.85.
        assertEquals(List.of(
                "bl1/health_bg.png exists=true at=288,112 size=64x8 shader=1.000,1.000,1.000,0.850",
                "bl1/health_flash.png exists=true at=288,112 size=61x8 shader=1.000,0.000,0.000,0.850",
                "bl1/health_bar.png exists=true at=288,112 size=32x8 shader=1.000,1.000,1.000,1.000"), blits(game.mc.renderFrame(1f)));
        // After 12 steps in all the trail is at 1 - 0.48 = 0.52, so 33.28 px is drawn as 33.
        game.tick(11);
        assertEquals("bl1/health_flash.png exists=true at=288,112 size=33x8 shader=1.000,0.000,0.000,0.850",
                blits(game.mc.renderFrame(1f)).get(1));
        // One more step would take the trail to 0.48, below the fill's 0.5, so the trail is gone
        // and two blits remain.
        game.tick(1);
        assertEquals(2, blits(game.mc.renderFrame(1f)).size());
    }

    @Test
    void barStaysEightTicksThenFadesOverSix() throws Exception {
        Game game = fresh(20);
        mob(game, EntityType.ZOMBIE, 0, 3, 20, 10);
        game.tick(1);
        // Yaw 180 turns away from the zombie, so the target is lost and the countdown starts.
        game.mc.movePlayer(0, 0, 0, 180, 0);

        game.tick(8);
        assertEquals("bl1/health_bar.png exists=true at=288,112 size=32x8 shader=1.000,1.000,1.000,1.000", blits(game.frame()).get(1));
        game.tick(1);
        // The ninth tick is the first of the six-tick fade: 1 - 1/6 = 0.833.
        assertEquals("bl1/health_bar.png exists=true at=288,112 size=32x8 shader=1.000,1.000,1.000,0.833", blits(game.frame()).get(1));
        game.tick(2);
        List<String> frame = game.frame();
        // Three ticks into the fade the opacity is 0.5, and the background's 0.85 becomes 0.425;
        // the name is still drawn.
        assertEquals(List.of(
                "bl1/health_bg.png exists=true at=288,112 size=64x8 shader=1.000,1.000,1.000,0.425",
                "bl1/health_bar.png exists=true at=288,112 size=32x8 shader=1.000,1.000,1.000,0.500"), blits(frame));
        assertEquals(List.of("\"Zombie\" font=minecraft:default at=288,121"), texts(frame));
        game.tick(3);
        // After 8 + 6 = 14 ticks the frame is empty.
        assertEquals(List.of(), game.frame());
    }

    @Test
    void nameAndHealthText() throws Exception {
        Game game = fresh(20);
        Mob zombie = mob(game, EntityType.ZOMBIE, 0, 3, 30, 7.3f);
        zombie.setCustomName(Component.literal("Bob Zed"));
        // Armour 5 shows only once the health text is asked to show armour, below.
        zombie.setArmorValue(5);
        game.tick(1);

        // Name: casing, alignment (7 glyphs of 6 px, 7 when bold), font and style.
        C.healthEntityNameStyleCasing.set(StyleCasing.UPPERCASE);
        C.healthEntityNameStyleAlignX.set(StyleAlignX.RIGHT);
        C.healthEntityNameStyleAlignY.set(StyleAlignY.ABOVE);
        // Right-aligned: 7 glyphs × 6 px = 42, so x = 288 + 64 - 42 = 310. Above puts the name at
        // 103, 9 px over the bar's top 112.
        assertEquals(List.of("\"BOB ZED\" font=minecraft:default at=310,103"), texts(game.frame()));
        C.healthEntityNameStyleCasing.set(StyleCasing.LOWERCASE);
        C.healthEntityNameStyleAlignX.set(StyleAlignX.MIDDLE);
        C.healthEntityNameStyleAlignY.set(StyleAlignY.CENTER);
        C.healthEntityNameStyleBold.set(true);
        C.healthEntityNameStyleItalic.set(true);
        C.healthEntityNameTextFont.set(StyleFont.SQUARE);
        // Bold glyphs are 7 px, so the name is 49 wide and its centre on 320 puts it at 295.
        assertEquals(List.of("\"bob zed\" font=okhealthdamage:ok_font_square bold italic at=295,113"), texts(game.frame()));
        C.healthEntityNameTextShow.set(false);
        // With the name hidden nothing is drawn, since health text is still off at this point.
        assertEquals(List.of(), texts(game.frame()));

        // Health text (defaults: SMALL font, right, above): 7.3 of 30 HP rounds up, or to a percentage; armour after it.
        C.healthEntityHealthTextShow.set(HealthTextMode.MIN_MAX);
        // 7.3 HP shows as 8. The text ends at the bar's right end 352, so the 24 px text starts at
        // 328.
        assertEquals(List.of("\"8/30\" font=okhealthdamage:ok_font_small at=328,103"), texts(game.frame()));
        C.healthEntityHealthTextShow.set(HealthTextMode.PERCENTAGE);
        C.healthEntityHealthTextShowArmor.set(true);
        C.healthEntityHealthStyleAlignX.set(StyleAlignX.LEFT);
        C.healthEntityHealthStyleAlignY.set(StyleAlignY.BELOW);
        // 7.3 / 30 = 24.3% shows as 24%, followed by two spaces, a symbol and the armour 5. LEFT
        // and BELOW give the name's usual spot, 288,121.
        assertEquals(List.of("\"24%  \uD83D\uDEE15\" font=okhealthdamage:ok_font_small at=288,121"), texts(game.frame()));
        C.healthEntityHealthTextShow.set(HealthTextMode.OFF);
        C.healthEntityHealthStyleUnderlined.set(true);
        // OFF drops the health figure, but the armour part still shows, now underlined.
        assertEquals(List.of("\"\uD83D\uDEE15\" font=okhealthdamage:ok_font_small underlined at=288,121"), texts(game.frame()));
    }

    @Test
    void showHealthBarsOffAndHiddenGuiShowNothing() throws Exception {
        Game game = fresh(20);
        mob(game, EntityType.ZOMBIE, 0, 3, 20, 10);
        C.showHealthBars.set(false);
        game.tick(1);
        // With health bars off, the frame is empty, texts included.
        assertEquals(List.of(), game.frame());

        C.showHealthBars.set(true);
        game.tick(1);
        // hideGui takes effect without a tick; switching it back brings back both blits.
        game.mc.options.hideGui = true;
        assertEquals(List.of(), game.frame());
        game.mc.options.hideGui = false;
        assertEquals(2, blits(game.frame()).size());
    }
}

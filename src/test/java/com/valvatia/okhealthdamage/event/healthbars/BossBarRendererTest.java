/*
 * Checks how boss bars are drawn in a simulated game. Each test spawns mobs with the helpers of
 * HealthBarRendererTest, ticks the game, renders one frame and compares its recorded blits, fills,
 * texts and vanilla-boss-bar lines with exact strings. Settings are changed directly on
 * OkConfig.CLIENT between steps. Where a frame is re-rendered after a change without a tick, that
 * setting is read while drawing. The cases cover replacing the vanilla bar, the fade after the
 * boss leaves, which mobs count as bosses, stacking of several bars, raid bars, and what the boss
 * bar takes from the health bar settings.
 */
package com.valvatia.okhealthdamage.event.healthbars;

import static com.valvatia.okhealthdamage.event.healthbars.HealthBarRendererTest.blits;
import static com.valvatia.okhealthdamage.event.healthbars.HealthBarRendererTest.mob;
import static com.valvatia.okhealthdamage.event.healthbars.HealthBarRendererTest.texts;
import static org.junit.jupiter.api.Assertions.assertEquals;

import com.valvatia.okhealthdamage.Game;
import com.valvatia.okhealthdamage.OkConfig;
import com.valvatia.okhealthdamage.OkConfig.ClientConfig.BarColorMode;
import com.valvatia.okhealthdamage.OkConfig.ClientConfig.BarStackMode;
import com.valvatia.okhealthdamage.OkConfig.ClientConfig.HealthTextMode;
import com.valvatia.okhealthdamage.OkConfig.ClientConfig.StyleCasing;
import com.valvatia.okhealthdamage.OkConfig.ClientConfig.StyleFont;
import com.valvatia.okhealthdamage.util.HealthBarStyle;

import java.util.List;
import java.util.UUID;

import net.minecraft.client.gui.components.LerpingBossEvent;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EntityType;

import org.junit.jupiter.api.Test;

/** Boss bars. On the 640x360 GUI one full 196x16 bar sits at 222,16. */
class BossBarRendererTest {
    /**
     * Alias for the client settings, which the tests change in place.
     */
    private static final OkConfig.ClientConfig C = OkConfig.CLIENT;

    /** Leftover bars of an earlier test fade within 45 + 25 ticks. */
    private static Game fresh() throws Exception {
        // 75 ticks cover the 45 + 25 = 70 that a leftover bar can take to vanish, with 5 to spare.
        return HealthBarRendererTest.fresh(75);
    }

    private static void vanillaBar(Game game, Component name) {
        // A random key keeps each added bar from replacing an earlier one in the overlay's map, so
        // several can coexist, as the raid test does with four.
        UUID id = UUID.randomUUID();
        game.mc.gui.getBossOverlay().events.put(id, new LerpingBossEvent(name));
    }

    /** Position and size of each boss bar's background. */
    private static List<String> bars(List<String> frame) {
        // Keeps only background blits, so one entry stands for one bar, and reduces each to its
        // two captured fields; "bl1/boss_bg.png exists=true at=222,16 size=196x16 shader=..."
        // becomes "222,16 196x16".
        return blits(frame).stream().filter(b -> b.contains("/boss_bg")).map(b -> b.replaceAll(".* at=(\\S+) size=(\\S+) .*", "$1 $2")).toList();
    }

    /** The boss names drawn (bold by default), nearest first; the local player's own name is left out. */
    private static List<String> bossNames(List<String> frame) {
        // Each text line starts with the quoted string, so the part between the first two quotes
        // is what was drawn: "Wither" from "\"Wither\" font=minecraft:default bold at=299,33". The
        // bold filter drops health text such as "150/300", which is not bold; a boss custom-named
        // Player would also be dropped.
        return texts(frame).stream().filter(t -> t.contains(" bold")).map(t -> t.substring(1, t.indexOf('"', 1)))
                .filter(n -> !n.equals("Player")).toList();
    }

    @Test
    void bossGetsTheModsBarInsteadOfTheVanillaOne() throws Exception {
        Game game = fresh();
        // A wither at half health: 150 of 300 gives a 98 px fill of the 196 px bar.
        mob(game, EntityType.WITHER, 10, 10, 300, 150);
        // The same boss also has a vanilla bar in the overlay, which must not be drawn.
        vanillaBar(game, Component.literal("Wither"));
        game.tick(1);

        List<String> frame = game.frame();
        assertEquals(List.of(), Game.lines(frame, "vanilla-boss-bar"));
        assertEquals(List.of(
                "bl1/boss_bg.png exists=true at=222,16 size=196x16 shader=1.000,1.000,1.000,0.850",
                "bl1/boss_bar.png exists=true at=222,16 size=98x16 shader=1.000,1.000,1.000,1.000"), blits(frame));
        // Default segments are four parts of 196 / 4 = 49 px, so dividers end at 222 + 49 = 271,
        // 320 and 369; each is 1 px wide and inset 2 px from the bar's top 16 and bottom 32.
        assertEquals(List.of("fill 270,18,271,30 color=#A5000000", "fill 319,18,320,30 color=#A5000000",
                "fill 368,18,369,30 color=#A5000000"), Game.lines(frame, "fill "));
        // The bold name is centred under the bar: 6 glyphs at 7 px make 42, and 320 - 21 = 299.
        // Its y 33 is one below the bar's bottom. The health text sits above the bar at y 7.
        assertEquals(List.of("\"Wither\" font=minecraft:default bold at=299,33", "\"150/300\" font=okhealthdamage:ok_font_small at=299,7"),
                texts(frame));
    }

    @Test
    void barFadesAfterTheBossLeaves() throws Exception {
        Game game = fresh();
        mob(game, EntityType.WITHER, 10, 10, 300, 150);
        game.tick(1);
        // 500 blocks away the wither is out of detection range, so the bar's countdown starts.
        game.mc.movePlayer(500, 0, 0, 0, 0);

        // For 45 ticks after the boss is lost, the bar keeps full opacity.
        game.tick(45);
        assertEquals("bl1/boss_bar.png exists=true at=222,16 size=98x16 shader=1.000,1.000,1.000,1.000", blits(game.frame()).get(1));
        // 13 ticks into the 25-tick fade the opacity is 1 - 13/25 = 0.48; the background's 0.85 is
        // scaled by it to 0.408.
        game.tick(13);
        assertEquals(List.of(
                "bl1/boss_bg.png exists=true at=222,16 size=196x16 shader=1.000,1.000,1.000,0.408",
                "bl1/boss_bar.png exists=true at=222,16 size=98x16 shader=1.000,1.000,1.000,0.480"), blits(game.frame()));
        // At 25 ticks the fade ends and nothing at all is drawn, texts included.
        game.tick(12);
        assertEquals(List.of(), game.frame());
    }

    @Test
    void bossDetection() throws Exception {
        Game game = fresh();
        // Vertical stacking with room for 8 bars lets every detected boss get a named bar, so each
        // list is the whole detection result, nearest first.
        C.bossBarStackMode.set(BarStackMode.VERTICAL);
        C.bossBarStackMax.set(8);
        mob(game, EntityType.WITHER, 2, 0, 20, 20);                                    // bosses tag
        mob(game, EntityType.ZOMBIE, 3, 0, 100, 100);                                  // max health >= 100
        mob(game, EntityType.SKELETON, 4, 0, 99.9f, 99.9f);                            // below it
        mob(game, EntityType.CREEPER, 5, 0, 20, 20).setCustomName(Component.literal("Named"));
        mob(game, EntityType.IRON_GOLEM, 6, 0, 200, 200);                              // blacklisted
        mob(game, EntityType.ELDER_GUARDIAN, 7, 0, 20, 20);                            // whitelisted
        ServerPlayer steve = new ServerPlayer(game.mc.serverLevel);
        steve.setPos(8, 0, 0);
        steve.setMaxHealth(200);
        steve.setCustomName(Component.literal("Steve"));
        game.mc.serverLevel.addFreshEntity(steve);
        mob(game, EntityType.WITHER, 100, 0, 20, 20).setCustomName(Component.literal("Far")); // beyond 96 blocks

        game.tick(1);
        // The tag takes the wither, the health rule the zombie, and the whitelist the elder
        // guardian (drawn under its translation key). The golem stays out despite its 200 health,
        // as do Steve and the far wither. Distances 2, 3 and 7 give the order.
        assertEquals(List.of("Wither", "Zombie", "entity.minecraft.elder_guardian"), bossNames(game.frame()));
        // Detection by custom name adds the creeper called Named, placed by its distance 5 between
        // the zombie and the elder guardian.
        C.bossDetectByCustomName.set(true);
        game.tick(1);
        assertEquals(List.of("Wither", "Zombie", "Named", "entity.minecraft.elder_guardian"), bossNames(game.frame()));
        // The blacklist beats the whitelist; players come only through the whitelist.
        C.bossDetectBlacklist.set(List.of("minecraft:iron_golem", "minecraft:elder_guardian"));
        C.bossDetectWhitelist.set(List.of("minecraft:elder_guardian", "minecraft:player"));
        game.tick(1);
        assertEquals(List.of("Wither", "Zombie", "Named", "Steve"), bossNames(game.frame()));
        // Without the tag and with the health threshold at -1, the wither and the zombie drop out;
        // the named creeper and the whitelisted Steve remain.
        C.bossDetectByTag.set(false);
        C.bossDetectByHealth.set(-1.0);
        game.tick(1);
        assertEquals(List.of("Named", "Steve"), bossNames(game.frame()));
        // A 100-block range now takes in the wither 100 blocks along X.
        C.bossBarShowRange.set(100.0);
        game.tick(1);
        assertEquals(List.of("Named", "Steve", "Far"), bossNames(game.frame()));
    }

    @Test
    void stackModesAndMax() throws Exception {
        Game game = fresh();
        List<String> names = List.of("A", "B", "C");
        // Three withers named A, B and C at x 3, 5 and 7, so A is nearest.
        for (int i = 0; i < 3; i++) mob(game, EntityType.WITHER, 3 + 2 * i, 0, 300, 300).setCustomName(Component.literal(names.get(i)));
        // OFF draws a single bar, for the nearest boss only.
        C.bossBarStackMode.set(BarStackMode.OFF);
        game.tick(1);
        List<String> frame = game.frame();
        assertEquals(List.of("222,16 196x16"), bars(frame));
        assertEquals(List.of("A"), bossNames(frame));

        // VERTICAL: 16 + 24 apart, 16 + 20 without health text; at most bossBarStackMax bars.
        C.bossBarStackMode.set(BarStackMode.VERTICAL);
        game.tick(1);
        assertEquals(List.of("222,16 196x16", "222,56 196x16", "222,96 196x16"), bars(game.frame()));
        C.bossBarHealthTextShow.set(HealthTextMode.OFF);
        // No tick is needed here, because the health text setting is read while drawing, giving
        // rows at 16, 52 and 88.
        assertEquals(List.of("222,16 196x16", "222,52 196x16", "222,88 196x16"), bars(game.frame()));
        // With a max of 2, the farthest boss, C, is dropped.
        C.bossBarStackMax.set(2);
        game.tick(1);
        assertEquals(List.of("A", "B"), bossNames(game.frame()));

        // SIDE_BY_SIDE: each extra bar shrinks all by the step; the group is centred, 24 apart.
        C.bossBarHealthTextShow.set(HealthTextMode.MIN_MAX);
        C.bossBarStackMax.set(4);
        C.bossBarStackMode.set(BarStackMode.SIDE_BY_SIDE);
        game.tick(1);
        // Three bars shrink to 157x13, about 0.8 of 196x16. They sit 157 + 24 = 181 apart, and the
        // group of 3 × 157 + 2 × 24 = 519 px is centred on 320, starting at 60.
        assertEquals(List.of("60,16 157x13", "241,16 157x13", "422,16 157x13"), bars(game.frame()));
        // A step of 20 with two extra bars scales by 1 - 2 × 0.2 = 0.6: 196 × 0.6 = 117.6 rounds
        // to 118 and 16 × 0.6 = 9.6 to 10. The group of 3 × 118 + 48 = 402 px starts at 320 - 201
        // = 119.
        C.bossBarStackSideBySideScaleStep.set(20);
        assertEquals(List.of("119,16 118x10", "261,16 118x10", "403,16 118x10"), bars(game.frame()));
    }

    @Test
    void vanillaBarsRaidOffsetHiddenGuiAndOverrideOff() throws Exception {
        Game game = fresh();
        mob(game, EntityType.WITHER, 10, 10, 300, 150);
        // Two raid bars and two wither bars, one with a literal name and one with a translated
        // name, go into the vanilla overlay.
        vanillaBar(game, Component.translatable("event.minecraft.raid"));
        vanillaBar(game, Component.translatable("event.minecraft.raid.victory"));
        vanillaBar(game, Component.literal("Wither"));
        vanillaBar(game, Component.translatable("entity.minecraft.wither"));
        game.tick(1);

        // Only raid bars stay; each moves the mod's bars 19 px down.
        List<String> frame = game.frame();
        // Vanilla bars are 19 apart from y 12, and the mod's bar starts two steps down: 16 + 2 ×
        // 19 = 54.
        assertEquals(List.of("vanilla-boss-bar \"event.minecraft.raid\" at=229,12",
                "vanilla-boss-bar \"event.minecraft.raid.victory\" at=229,31"), Game.lines(frame, "vanilla-boss-bar"));
        assertEquals(List.of("222,54 196x16"), bars(frame));

        // Hiding the GUI empties the blits at once, without a tick; it is switched back before the
        // next part.
        game.mc.options.hideGui = true;
        assertEquals(List.of(), blits(game.frame()));
        game.mc.options.hideGui = false;

        // With the override off, the mod draws no bars and all four vanilla bars show; both wither
        // bars read Wither.
        C.bossOverrideEnabled.set(false);
        game.tick(1);
        frame = game.frame();
        assertEquals(List.of("vanilla-boss-bar \"event.minecraft.raid\" at=229,12", "vanilla-boss-bar \"event.minecraft.raid.victory\" at=229,31",
                "vanilla-boss-bar \"Wither\" at=229,50", "vanilla-boss-bar \"Wither\" at=229,69"), Game.lines(frame, "vanilla-boss-bar"));
        assertEquals(List.of(), blits(frame));
    }

    @Test
    void inheritSwitches() throws Exception {
        Game game = fresh();
        mob(game, EntityType.WITHER, 10, 10, 300, 150);
        // After this first tick, every setting below changes without another tick and is shown
        // through re-rendered frames.
        game.tick(1);
        // Health bar and boss bar get different styles, colours, opacities, segments and text
        // options, so each frame shows which set the boss bar uses.
        C.healthBarStyle.set(HealthBarStyle.FLAT);
        C.healthBarColorMode.set(BarColorMode.CUSTOM);
        C.healthBarColor.set("#FF0000");
        C.healthBarBgColor.set("#0000FF");
        C.healthBarOpacity.set(50);
        C.healthBarBgOpacity.set(40);
        C.bossBarStyle.set(HealthBarStyle.PILL);
        C.bossBarColorMode.set(BarColorMode.CUSTOM);
        C.bossBarColor.set("#00FF00");
        C.bossBarBgColor.set("#FFFF00");
        C.bossBarOpacity.set(30);
        C.bossBarBgOpacity.set(20);
        C.healthEntityNameStyleCasing.set(StyleCasing.UPPERCASE);
        C.healthEntityNameTextFont.set(StyleFont.SQUARE);
        C.healthEntityHealthStyleItalic.set(true);
        C.healthSegmentsCount.set(2);
        C.healthSegmentsColor.set("#FF0000");
        C.healthSegmentsOpacity.set(100);
        C.bossSegmentsCount.set(3);
        C.bossSegmentsThickness.set(2);
        C.bossSegmentsColor.set("#00FF00");
        C.bossSegmentsOpacity.set(50);
        C.bossSegmentsHeight.set(10);

        // Defaults: colour, style and segments from the health bar (height always the boss's); text the boss's own.
        List<String> frame = game.frame();
        // Flat style and custom colours from the health bar draw the gray textures tinted red over
        // blue, at 0.5 and 0.4.
        assertEquals(List.of(
                "flat/boss_bg_gray.png exists=true at=222,16 size=196x16 shader=0.000,0.000,1.000,0.400",
                "flat/boss_bar_gray.png exists=true at=222,16 size=98x16 shader=1.000,0.000,0.000,0.500"), blits(frame));
        // Two health segments give one divider at 222 + 98 = 320, opaque red. The boss's height 10
        // centres it in the 16 px bar, from 19 to 29.
        assertEquals(List.of("fill 319,19,320,29 color=#FFFF0000"), Game.lines(frame, "fill "));
        // Text is not inherited by default, so the name keeps the boss's default casing, font and
        // bold.
        assertEquals(List.of("\"Wither\" font=minecraft:default bold at=299,33", "\"150/300\" font=okhealthdamage:ok_font_small at=299,7"),
                texts(frame));

        C.bossInheritConfigColorAndBarStyle.set(false);
        C.bossInheritConfigSegments.set(false);
        C.bossInheritConfigText.set(true);
        frame = game.frame();
        // Now the boss's own pill style and green over yellow at 0.3 and 0.2 apply.
        assertEquals(List.of(
                "pill/boss_bg_gray.png exists=true at=222,16 size=196x16 shader=1.000,1.000,0.000,0.200",
                "pill/boss_bar_gray.png exists=true at=222,16 size=98x16 shader=0.000,1.000,0.000,0.300"), blits(frame));
        // Three boss segments of 196 / 3 ≈ 65.3 px put 2 px dividers around 287.3 and 352.7. 50%
        // opacity gives alpha 7F.
        assertEquals(List.of("fill 286,19,288,29 color=#7F00FF00", "fill 351,19,353,29 color=#7F00FF00"), Game.lines(frame, "fill "));
        // The inherited name is upper case in the square font and no longer bold, since the health
        // name style is not: 6 glyphs of 6 px, centred at 320 - 18 = 302. The health text turns
        // italic.
        assertEquals(List.of("\"WITHER\" font=okhealthdamage:ok_font_square at=302,33",
                "\"150/300\" font=okhealthdamage:ok_font_small italic at=299,7"), texts(frame));

        // Inherited segments follow healthSegmentsShow, whatever bossSegmentsShow says.
        C.bossInheritConfigSegments.set(true);
        C.healthSegmentsShow.set(false);
        assertEquals(List.of(), Game.lines(game.frame(), "fill "));
    }
}

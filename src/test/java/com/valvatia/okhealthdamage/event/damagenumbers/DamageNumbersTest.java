/*
 * Tests damage and heal numbers end to end: a hurt or heal on a server-side entity, the
 * DamageNumberEntity that appears in the client level, and the world-text lines that renderFrame
 * draws for it. Each test starts a fresh Game, places the player's eyes at the origin and zeroes
 * the random x spread and drift, so positions are exact. The shown helper runs a server action,
 * ticks once and returns only the new numbers as "text #RRGGBB". The drawn helper renders one
 * frame and keeps the world text lines. Tests change OkConfig.CLIENT values through C before or
 * between actions.
 */
package com.valvatia.okhealthdamage.event.damagenumbers;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.valvatia.okhealthdamage.Game;
import com.valvatia.okhealthdamage.OkConfig;
import com.valvatia.okhealthdamage.OkConfig.ClientConfig.DamageShadowMode;
import com.valvatia.okhealthdamage.OkConfig.ClientConfig.SpawnDistanceMode;
import com.valvatia.okhealthdamage.OkConfig.ClientConfig.StyleFont;
import com.valvatia.okhealthdamage.entity.custom.DamageNumberEntity;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.projectile.Arrow;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * Damage numbers, heal numbers and their drawing: from the hit on the server through the payload to the
 * number in the client level and the drawn frame. The player's eyes are at the origin, looking along +z, and
 * targets stand with their eyes at the same height, so a number of the default ALWAYS_LIMIT mode spawns at
 * z = 4.25 and y = dmgOffsetY (0.375). The numbers face back at the player, so their text runs along -x.
 */
class DamageNumbersTest {
    private static final OkConfig.ClientConfig C = OkConfig.CLIENT;
    private Game game;
    private Minecraft mc;
    private ServerPlayer me;

    @BeforeEach
    void start() throws Exception {
        game = Game.start();
        mc = game.mc;
        me = mc.serverPlayer;
        // Moves the feet to -eyeHeight so the eyes sit at y 0, which the expected coordinates rely
        // on.
        mc.movePlayer(0, -mc.player.getEyeHeight(), 0, 0, 0);
        // Random x spread and drift are zeroed here;
        // randomSpreadAndDriftStayInRangeAndDriftIsDrawn turns them back on.
        C.dmgRandomX.set(0.0);
        C.dmgRandomDriftX.set(0.0);
    }

    /** Lets every number of this test expire, so none stays tracked by the renderer for the next test. */
    @AfterEach
    void clear() {
        // 81 ticks exceeds the lifetimes these tests use, so every number expires before the next
        // test.
        game.tick(81);
    }

    // ── Damage, heal, drawing ────────────────────────────────────────────────

    @Test
    void playerHitShowsDamageNumber() {
        Mob zombie = target(0, 3);
        assertEquals(List.of("4 #FFFFFF"), shown(() -> hit(me, zombie, 4)));
        DamageNumberEntity n = numbers().getFirst();
        // Worked example: a target 3 blocks ahead still gets its number at z 4.25. ALWAYS_LIMIT
        // places it 4.25 from the eyes toward the target, at height dmgOffsetY.
        assertArrayEquals(new double[]{0, 0.375, 4.25}, pos(n), 1e-6);
    }

    @Test
    void healShowsHealNumber() {
        Mob zombie = target(0, 3);
        zombie.setHealth(10);
        assertEquals(List.of("+3 #00FF88"), shown(() -> zombie.heal(3)));
        assertArrayEquals(new double[]{0, 0.375, 4.25}, pos(numbers().getFirst()), 1e-6);
        // A fractional heal keeps its decimal: 2.5 is shown as +2.5.
        assertEquals(List.of("+2.5 #00FF88"), shown(() -> zombie.heal(2.5F)));
    }

    @Test
    void numberIsDrawnWithShadow() {
        shown(() -> hit(me, target(0, 3), 4));
        game.tick(7); // punch and rise are over, the fade has not begun
        // The shadow line comes first, 0.025 left and below the main text. Its alpha A5 is 165,
        // about 65% of 255, from the default shadow opacity of 65. Light 15728880 is the packed
        // full-brightness value.
        assertEquals(List.of(
                "world-text \"4\" style-color=none font=minecraft:default at=0.025,0.950,4.250 size=0.0250 color=#A5000000 mode=POLYGON_OFFSET light=15728880",
                "world-text \"4\" style-color=#FFFFFF font=minecraft:default at=0.050,0.975,4.250 size=0.0250 color=#FFFFFFFF mode=SEE_THROUGH light=15728880"),
                drawn(0F));
    }

    // ── Damage: whose hits, crit, kind, merging, text, position, lifetime ───

    @Test
    void onlyThisPlayersOwnHitsAndArrowsShowNumbers() {
        Mob zombie = target(0, 3);
        Mob skeleton = game.spawn(EntityType.SKELETON, 2, 0, 2);
        ServerPlayer other = new ServerPlayer(game.server());
        game.server().addFreshEntity(other);
        crit(me); // an arrow is never a crit

        // None of these shows a number: hits from a mob, an ownerless arrow, a mob's arrow,
        // another player or that player's arrow.
        assertEquals(List.of(), shown(() -> hit(skeleton, zombie, 2)));
        assertEquals(List.of(), shown(() -> hit(arrow(null), zombie, 2)));
        assertEquals(List.of(), shown(() -> hit(arrow(skeleton), zombie, 2)));
        assertEquals(List.of(), shown(() -> hit(other, zombie, 2)));
        assertEquals(List.of(), shown(() -> hit(arrow(other), zombie, 2)));
        assertEquals(List.of("5 #FFFFFF"), shown(() -> hit(arrow(me), zombie, 5)));
        assertEquals(List.of("10☠ #FF1100"), shown(() -> hit(arrow(me), zombie, 10))); // 20 - 5 × 2 - 5 left
    }

    @Test
    void critNeedsEveryCondition() {
        Mob pig = game.spawn(EntityType.PIG, 5, 0, 5);
        // Each consumer breaks one crit condition, and crit(me) restores every condition before
        // the next one is tried. An attack strength of 0.84 is just below the 0.85 that still
        // counts.
        List<Consumer<ServerPlayer>> breakers = List.of(p -> p.fallDistance = 0, p -> p.setOnGround(true),
                p -> p.setInWater(true), p -> p.setOnClimbable(true), p -> p.startRiding(pig),
                p -> p.setAttackStrengthScale(0.84F));
        for (Consumer<ServerPlayer> breaker : breakers) {
            crit(me);
            breaker.accept(me);
            assertEquals(List.of("3 #FFFFFF"), shown(() -> hit(me, target(0, 3), 3)));
        }
        crit(me);
        me.setAttackStrengthScale(0.85F);
        // With every condition met the hit is a crit: ♢ suffix and colour #FFD400.
        assertEquals(List.of("3♢ #FFD400"), shown(() -> hit(me, target(0, 3), 3)));
    }

    @Test
    void critKillCritKillAndHealHaveTheirTemplateAndColour() {
        // The crit-kill colour is overridden, and the heal template uses {d} twice to show that
        // every occurrence is replaced.
        C.dmgColorCritKill.set("#AA00AA");
        C.dmgCustomTextHeal.set("{d} up {d}");
        crit(me);
        assertEquals(List.of("3♢ #FFD400"), shown(() -> hit(me, target(0, 3), 3)));
        // 20 damage kills a fresh zombie while the player is still in crit state, so the crit-kill
        // template ♢☠ is used with the new colour.
        assertEquals(List.of("20♢☠ #AA00AA"), shown(() -> hit(me, target(0, 3), 20)));
        // A zero fall distance ends the crit, so the next kill shows only ☠ in the kill colour.
        me.fallDistance = 0;
        assertEquals(List.of("25☠ #FF1100"), shown(() -> hit(me, target(0, 3), 25)));
        Mob healed = target(0, 3);
        healed.setHealth(5);
        crit(me);
        // Healing ignores the player's crit state and uses the heal template and colour.
        assertEquals(List.of("2 up 2 #00FF88"), shown(() -> healed.heal(2)));
    }

    @Test
    void hitsOnOneTargetMergeWithinOneTick() {
        Mob a = target(0, 3);
        Mob b = target(0, 6);
        // Hits on a in one tick merge into one number, 2 + 3 = 5, shown as a crit because the
        // later hit was one; b keeps its own 1. The lists are sorted because their order is not
        // fixed.
        assertEquals(List.of("1 #FFFFFF", "5♢ #FFD400"), sorted(shown(() -> {
            hit(me, a, 2);
            a.setPos(3, a.getY(), 0); // the first hit's position is kept
            crit(me);
            hit(me, a, 3);
            me.fallDistance = 0;
            hit(me, b, 1);
        })));
        DamageNumberEntity merged = numbers().stream().filter(n -> n.getText().getString().equals("5♢")).findFirst().orElseThrow();
        assertArrayEquals(new double[]{0, 0.375, 4.25}, pos(merged), 1e-6);
        assertEquals(List.of("2 #FFFFFF"), shown(() -> hit(me, a, 2))); // the next tick starts anew

        // With merging off, each hit in the tick gets its own number.
        C.dmgMergeNumbers.set(false);
        assertEquals(List.of("2 #FFFFFF", "3 #FFFFFF"), sorted(shown(() -> {
            hit(me, a, 2);
            hit(me, a, 3);
        })));
    }

    @Test
    void decimalsFollowThresholdAndZeros() {
        // With the defaults, 4.26 rounds to 4.3. 4.96 rounds to 5.0 and its zero is hidden. 12.2
        // and 10 show as whole numbers, and 12.2 goes up to 13.
        assertEquals("4.3", number(4.26F));
        assertEquals("0.2", number(0.2F));
        assertEquals("5", number(4.96F));
        assertEquals("13", number(12.2F));
        assertEquals("10", number(10F));
        C.dmgDecimalShowZeros.set(true);
        assertEquals("5.0", number(4.96F));
        assertEquals("4.0", number(4F));
        C.dmgDecimalThreshold.set(-1.0);
        assertEquals("12.2", number(12.2F));
        C.dmgDecimalShow.set(false);
        // With decimals off, whole numbers round up: 0.2 becomes 1 and 4.26 becomes 5.
        assertEquals("1", number(0.2F));
        assertEquals("5", number(4.26F));
    }

    @Test
    void spawnPointPerDistanceModeAndOffsets() {
        Mob near = target(0, 2);
        Mob far = target(0, 10);
        Mob side = target(6, 8);
        assertArrayEquals(new double[]{0, 0.375, 4.25}, spawnedAt(near), 1e-6);
        assertArrayEquals(new double[]{0, 0.375, 4.25}, spawnedAt(far), 1e-6);
        // Worked example: the side target is 10 away in direction (0.6, 0.8), and 4.25 along it
        // gives (2.55, 3.4).
        assertArrayEquals(new double[]{2.55, 0.375, 3.4}, spawnedAt(side), 1e-6);
        C.dmgSpawnDistanceMode.set(SpawnDistanceMode.LIMIT_MAX);
        // LIMIT_MAX keeps a near target's own distance of 2 but still caps the side target at
        // 4.25.
        assertArrayEquals(new double[]{0, 0.375, 2}, spawnedAt(near), 1e-6);
        assertArrayEquals(new double[]{2.55, 0.375, 3.4}, spawnedAt(side), 1e-6);
        C.dmgSpawnDistanceMode.set(SpawnDistanceMode.DONT_LIMIT);
        assertArrayEquals(new double[]{0, 0.375, 10}, spawnedAt(far), 1e-6);
        C.dmgOffsetX.set(1.0);
        C.dmgOffsetY.set(0.0);
        C.dmgOffsetZ.set(0.5);
        // DONT_LIMIT uses the full distance, and the offsets add on: (6 + 1, 0, 8 + 0.5).
        assertArrayEquals(new double[]{7, 0, 8.5}, spawnedAt(side), 1e-6);
    }

    @Test
    void randomSpreadAndDriftStayInRangeAndDriftIsDrawn() {
        C.dmgRandomX.set(0.5);
        C.dmgRandomZ.set(0.5);
        C.dmgRandomDriftX.set(1.0);
        shown(() -> {
            for (int i = 0; i < 8; i++) hit(me, target(0, 3), 4);
        });
        List<DamageNumberEntity> numbers = numbers();
        assertEquals(8, numbers.size());
        for (DamageNumberEntity n : numbers) {
            // Spread stays within ±0.5 on x and z around the unspread point, and y is untouched.
            assertTrue(Math.abs(n.getX()) <= 0.5 && Math.abs(n.getZ() - 4.25) <= 0.5 && n.getY() == 0.375, n::toString);
            // Only x drift is configured, so the drift on y and z stays zero.
            assertTrue(Math.abs(n.driftX) <= 1 && n.driftY == 0 && n.driftZ == 0);
        }
        assertTrue(numbers.stream().map(Entity::getX).distinct().count() > 1);
        assertTrue(numbers.stream().map(n -> n.driftX).distinct().count() > 1);

        game.tick(7);
        List<String> main = Game.lines(drawn(0F), "world-text \"4\" style-color=#FFFFFF");
        for (int i = 0; i < 8; i++) {
            DamageNumberEntity n = numbers.get(i);
            // With the drift taken out, each drawn main text sits where it would without drift: x
            // + 0.05, y 0.975, size 0.025.
            assertArrayEquals(new double[]{n.getX() - n.driftX + 0.05, 0.975, n.getZ(), 0.025}, at(main.get(i)), 1e-3);
        }
    }

    @Test
    void numberLeavesTheLevelAfterItsLifetime() {
        C.dmgLifetime.set(5);
        C.dmgAnimationEnabled.set(false); // drawn without fading, so drawing after the end would show
        shown(() -> hit(me, target(0, 3), 4));
        game.tick(4);
        // One tick before the lifetime ends, the number is still in the level and still drawn.
        assertEquals(1, numbers().size());
        assertEquals(1, drawn(0F).size());
        game.tick(1);
        assertEquals(List.of(), numbers());
        // After its lifetime the number is gone from the level and the renderer draws nothing for
        // it.
        assertEquals(List.of(), drawn(0F));
    }

    @Test
    void numbersRemovedByTheHostOrOfALeftLevelAreNotDrawn() {
        shown(() -> hit(me, target(0, 3), 4));
        numbers().getFirst().discard(); // e.g. its chunk unloads
        assertEquals(List.of(), drawn(0F));
        shown(() -> hit(me, target(0, 3), 4));
        // A new client level and player stand for leaving the level; numbers from the old level
        // must not be drawn.
        mc.level = new ClientLevel(game.server(), me);
        mc.player = new LocalPlayer(mc.level);
        mc.level.addEntity(mc.player);
        assertEquals(List.of(), drawn(0F));
    }

    // ── Heal ────────────────────────────────────────────────────────────────

    @Test
    void healGoesToPlayersWithin64BlocksButNotTheHealedPlayer() {
        // The distance runs from the player's feet, 1.53 below the eyes.
        Mob inside = target(0, 63.9);
        Mob outside = target(0, 64.1);
        ServerPlayer other = new ServerPlayer(game.server());
        // A second player 2 blocks away from the origin, who should see heals of other entities.
        other.setPos(0, 0, 2);
        game.server().addFreshEntity(other);
        for (LivingEntity e : List.of(inside, outside, me, other)) e.setHealth(10);

        assertEquals(List.of("+1 #00FF88"), shown(() -> inside.heal(1)));
        assertEquals(List.of(), shown(() -> outside.heal(1)));
        // The healed player gets no number for its own heal, while the other player's heal is
        // shown.
        assertEquals(List.of(), shown(() -> me.heal(1)));
        assertEquals(List.of("+1 #00FF88"), shown(() -> other.heal(1)));
    }

    @Test
    void showSwitchesGateDamageAndHealSeparately() {
        Mob zombie = target(0, 3);
        zombie.setHealth(10);
        // Turning damage numbers off leaves heal numbers on, and the next block checks the
        // reverse.
        C.showDamageNumbers.set(false);
        assertEquals(List.of(), shown(() -> hit(me, zombie, 1)));
        assertEquals(List.of("+1 #00FF88"), shown(() -> zombie.heal(1)));
        C.showDamageNumbers.set(true);
        C.showHealNumbers.set(false);
        assertEquals(List.of("1 #FFFFFF"), shown(() -> hit(me, zombie, 1)));
        assertEquals(List.of(), shown(() -> zombie.heal(1)));
    }

    // ── Style and drawing ───────────────────────────────────────────────────

    @Test
    void fontStyleScaleAndBrightness() {
        // Expected first line: size 0.05 is 2 × 0.025 from scale 2. Light 7340144 is (7 << 20) |
        // (7 << 4), meaning brightness 7 for both sky and block light.
        C.dmgStyleFont.set(StyleFont.SQUARE);
        C.dmgStyleBold.set(true);
        C.dmgStyleItalic.set(true);
        C.dmgStyleUnderlined.set(true);
        C.dmgScale.set(2.0);
        C.dmgBrightness.set(7);
        shown(() -> hit(me, target(0, 3), 4));
        C.dmgStyleFont.set(StyleFont.SMALL);
        C.dmgStyleBold.set(false);
        C.dmgStyleItalic.set(false);
        C.dmgStyleUnderlined.set(false);
        C.dmgScale.set(1.0);
        C.dmgBrightness.set(-1); // the world's light: sky 15, block 0
        shown(() -> hit(me, target(0, 3), 4));
        game.tick(7);
        // Light 15728640 is 15 << 20, the world's sky 15 and block 0.
        assertEquals(List.of(
                "world-text \"4\" style-color=#FFFFFF font=okhealthdamage:ok_font_square bold italic underlined at=0.125,1.575,4.250 size=0.0500 color=#FFFFFFFF mode=SEE_THROUGH light=7340144",
                "world-text \"4\" style-color=#FFFFFF font=okhealthdamage:ok_font_small at=0.050,0.975,4.250 size=0.0250 color=#FFFFFFFF mode=SEE_THROUGH light=15728640"),
                Game.lines(drawn(0F), "world-text \"4\" style-color=#"));
    }

    @Test
    void punchRiseAndFade() {
        C.dmgLifetime.set(20);
        C.dmgAnimationPunchPeak.set(2.0);
        C.dmgAnimationPunchEnd.set(0.5);
        shown(() -> hit(me, target(0, 3), 4));
        // Across these frames the drawn x is 2 × size and y is 0.375 + rise + 10 × size. At the
        // start the size is 0.0125 and there is no rise, which gives x 0.025 and y 0.5.
        assertArrayEquals(new double[]{0.025, 0.5, 4.25, 0.0125}, at(main(drawn(0F))), 1e-3);
        game.tick(2);
        // Peak at 0.3 of 7 ticks; the rise is eased out: 1 - 0.7² = 0.51 of 0.35.
        assertArrayEquals(new double[]{0.1, 0.375 + 0.51 * 0.35 + 0.5, 4.25, 0.05}, at(main(drawn(0.1F))), 1e-3);
        game.tick(5);
        // At the end of the punch the size settles at dmgAnimationPunchEnd × 0.025 = 0.0125, and
        // the full rise of 0.35 gives 0.375 + 0.35 + 0.125 = 0.85.
        assertArrayEquals(new double[]{0.025, 0.85, 4.25, 0.0125}, at(main(drawn(0F))), 1e-3);
        game.tick(10);
        // Tick 17.5 of 20: half way through the fade from tick 16 to 19.
        List<String> fading = drawn(0.5F);
        // Half way through the fade both alphas halve: the shadow's A5 (165) becomes 52 (82) and
        // the main text's FF becomes 7F.
        assertTrue(fading.get(0).endsWith("color=#52000000 mode=POLYGON_OFFSET light=15728880"), fading::toString);
        assertTrue(fading.get(1).endsWith("color=#7FFFFFFF mode=SEE_THROUGH light=15728880"), fading::toString);
        game.tick(2);
        // Past the lifetime nothing is drawn.
        assertEquals(List.of(), drawn(0F));
    }

    @Test
    void shadowModesColourAndOpacity() {
        C.dmgShadowColor.set("#FF0000");
        // Opacity 50 gives alpha 7F (127) on the red shadow.
        C.dmgShadowOpacity.set(50);
        shown(() -> hit(me, target(0, 3), 4));
        game.tick(7);
        String main = "world-text \"4\" style-color=#FFFFFF font=minecraft:default at=0.050,0.975,4.250 size=0.0250 color=#FFFFFFFF mode=SEE_THROUGH light=15728880";
        assertEquals(List.of(
                "world-text \"4\" style-color=none font=minecraft:default at=0.025,0.950,4.250 size=0.0250 color=#7FFF0000 mode=POLYGON_OFFSET light=15728880",
                main), drawn(0F));
        // OUTLINE draws one world-outline at the main text position, in place of the offset shadow
        // text, with the opacity carried by the outline colour.
        C.dmgShadowMode.set(DamageShadowMode.OUTLINE);
        assertEquals(List.of(
                "world-outline \"4\" style-color=none font=minecraft:default at=0.050,0.975,4.250 size=0.0250 color=#FFFF0000 outline=#7FFF0000 light=15728880",
                main), drawn(0F));
        C.dmgShadowMode.set(DamageShadowMode.OFF);
        assertEquals(List.of(main), drawn(0F));
        C.dmgShadowMode.set(DamageShadowMode.SHADOW);
        // At opacity 0 no shadow line is drawn at all.
        C.dmgShadowOpacity.set(0);
        assertEquals(List.of(main), drawn(0F));
    }

    @Test
    void withAnimationOffTheTextDisplayIsDrawnPlain() {
        C.dmgAnimationEnabled.set(false);
        shown(() -> hit(me, target(0, 3), 4));
        // Without animation the number is drawn at one fixed place and size, so the line is the
        // same at spawn and 5.5 ticks later.
        String plain = "world-text \"4\" style-color=#FFFFFF font=minecraft:default at=0.075,0.600,4.250 size=0.0250 color=#FFFFFFFF mode=SEE_THROUGH light=15728880";
        assertEquals(List.of(plain), drawn(0F));
        game.tick(5);
        assertEquals(List.of(plain), drawn(0.5F));
    }

    // ── Driver helpers ──────────────────────────────────────────────────────

    /** A zombie at x, z with its eyes at the player's eye height. */
    private Mob target(double x, double z) {
        Mob mob = game.spawn(EntityType.ZOMBIE, x, 0, z);
        // Spawned at y 0, then lowered by its eye height so its eyes are level with the player's
        // at y 0.
        mob.setPos(x, -mob.getEyeHeight(), z);
        return mob;
    }

    private static void hit(Entity attacker, LivingEntity target, float amount) {
        // The attacker becomes the source's entity; an arrow as attacker carries its owner.
        target.hurt(new DamageSource(attacker), amount);
    }

    private Arrow arrow(Entity owner) {
        // The arrow is only created and given an owner; it is used as the damage source and is not
        // added to the world.
        Arrow arrow = EntityType.ARROW.create(game.server());
        arrow.setOwner(owner);
        return arrow;
    }

    /** Falling, in the air, charged: a crit. */
    private static void crit(ServerPlayer p) {
        p.fallDistance = 1.5F;
        p.setOnGround(false);
        p.setInWater(false);
        p.setOnClimbable(false);
        p.startRiding(null);
        p.setAttackStrengthScale(1F);
    }

    private List<DamageNumberEntity> numbers() {
        // Numbers are read from the client level, so they count only after they have reached the
        // client.
        return mc.level.clientEntities().stream().filter(DamageNumberEntity.class::isInstance).map(DamageNumberEntity.class::cast).toList();
    }

    /** Runs the server-side action, ticks the client once and returns the new numbers as "text #RRGGBB". */
    private List<String> shown(Runnable action) {
        List<DamageNumberEntity> before = numbers();
        action.run();
        game.tick(1);
        // Numbers that existed before the action are left out, and the colour is printed as six
        // hex digits.
        return numbers().stream().filter(n -> !before.contains(n))
                .map(n -> n.getText().getString() + String.format(" #%06X", n.getText().getStyle().getColor().getValue())).toList();
    }

    /** The text of the number a player hit of this amount on a fresh target shows. */
    private String number(float amount) {
        List<String> shown = shown(() -> hit(me, target(0, 3), amount));
        assertEquals(1, shown.size());
        // Strips the " #RRGGBB" colour part, leaving only the text.
        return shown.getFirst().substring(0, shown.getFirst().indexOf(" #"));
    }

    private double[] spawnedAt(Mob target) {
        List<DamageNumberEntity> before = numbers();
        shown(() -> hit(me, target, 1));
        // Takes the first number that did not exist before this hit.
        return pos(numbers().stream().filter(n -> !before.contains(n)).findFirst().orElseThrow());
    }

    private static double[] pos(Entity e) {
        return new double[]{e.getX(), e.getY(), e.getZ()};
    }

    private static List<String> sorted(List<String> list) {
        List<String> copy = new ArrayList<>(list);
        // A null comparator sorts the strings in natural order.
        copy.sort(null);
        return copy;
    }

    private List<String> drawn(float partialTick) {
        // Keeps only the world-text and world-outline lines of the rendered frame.
        return Game.lines(mc.renderFrame(partialTick), "world-");
    }

    private static String main(List<String> drawn) {
        // The main text line carries a style colour, while the shadow line has style-color=none.
        return Game.lines(drawn, "world-text \"4\" style-color=#").getFirst();
    }

    /**
     * Captures x, y, z and size from a drawn line, allowing for negative coordinates.
     */
    private static final Pattern AT = Pattern.compile("at=([-\\d.]+),([-\\d.]+),([-\\d.]+) size=([\\d.]+)");

    /** x, y, z and size of a drawn line. */
    private static double[] at(String line) {
        Matcher m = AT.matcher(line);
        assertTrue(m.find(), line);
        return new double[]{Double.parseDouble(m.group(1)), Double.parseDouble(m.group(2)), Double.parseDouble(m.group(3)),
                Double.parseDouble(m.group(4))};
    }
}

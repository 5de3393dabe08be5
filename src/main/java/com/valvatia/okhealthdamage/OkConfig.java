/*
 * Defines the mod's client-side configuration schema with NeoForge's ModConfigSpec. A static block
 * hands a fresh builder to the ClientConfig constructor, which defines every option inside nested
 * sections, then keeps both the built spec and the populated ClientConfig in static finals. Each
 * ClientConfig field is a handle read through get() once the config file is loaded, so the fields
 * hold no plain values themselves. Options fall into a damage_numbers tree and a health_bars tree;
 * the latter holds the ordinary bar, the boss bar and the rules for detecting bosses. The nested
 * enums list the choices for the enum options, and each builds a translation key for its labels.
 */
package com.valvatia.okhealthdamage;

import com.valvatia.okhealthdamage.util.HealthBarStyle;

import java.util.List;

import net.minecraft.network.chat.Component;
import net.neoforged.neoforge.common.ModConfigSpec;
import net.neoforged.neoforge.common.TranslatableEnum;

import org.apache.commons.lang3.tuple.Pair;

/**
 * All state here is static and set once by the static block during class initialization, so the
 * first access to either field builds the whole spec.
 */
public class OkConfig {

    /**
     * Built spec that records every section path, default and bound defined in the ClientConfig
     * constructor; values read from a file are checked against it.
     */
    public static final ModConfigSpec CLIENT_SPEC;
    /**
     * Holds the value handles created while the spec was built; callers read an option as
     * OkConfig.CLIENT followed by the field and get().
     */
    public static final ClientConfig CLIENT;

    static {
        // configure runs ClientConfig::new with this builder and only then builds the spec, so
        // every define call has to happen inside that constructor to become part of CLIENT_SPEC.
        final Pair<ClientConfig, ModConfigSpec> clientPair = new ModConfigSpec.Builder()
                .configure(ClientConfig::new);
        // The left side of the pair is the constructed ClientConfig and the right side is the
        // built spec; the two types differ, so swapping them would not compile.
        CLIENT = clientPair.getLeft();
        CLIENT_SPEC = clientPair.getRight();
    }

    /**
     * Every field is final and assigned exactly once in the constructor, so a new option needs
     * both a field here and a define call there. Where a field is declared has no effect on its
     * place in the file; only the order and section of its define call decide that.
     */
    public static class ClientConfig {

        //DAMAGE NUMBERS
        public final ModConfigSpec.BooleanValue showDamageNumbers;
        public final ModConfigSpec.BooleanValue showHealNumbers;

        //damage configs
        public final ModConfigSpec.ConfigValue<String> dmgColorNormal;
        /**
         * Colour options are plain strings whose defaults take the #RRGGBB form; define only
         * checks that the stored value is a string, so the spec does not check the hex format.
         */
        public final ModConfigSpec.ConfigValue<String> dmgColorCrit;
        public final ModConfigSpec.ConfigValue<String> dmgColorKill;
        public final ModConfigSpec.ConfigValue<String> dmgColorCritKill;
        public final ModConfigSpec.ConfigValue<String> dmgColorHeal;
        /**
         * Each template default puts the {d} token beside fixed symbols, and the heal default adds
         * a leading plus sign; like the colours, any string passes validation.
         */
        public final ModConfigSpec.ConfigValue<String> dmgCustomTextNormal;
        public final ModConfigSpec.ConfigValue<String> dmgCustomTextCrit;
        public final ModConfigSpec.ConfigValue<String> dmgCustomTextKill;
        public final ModConfigSpec.ConfigValue<String> dmgCustomTextCritKill;
        public final ModConfigSpec.ConfigValue<String> dmgCustomTextHeal;
        public final ModConfigSpec.EnumValue<DamageShadowMode> dmgShadowMode;
        public final ModConfigSpec.ConfigValue<String> dmgShadowColor;
        /**
         * Opacity is an integer percentage from 0 to 100; every opacity option in this class uses
         * those same bounds.
         */
        public final ModConfigSpec.IntValue dmgShadowOpacity;
        public final ModConfigSpec.BooleanValue dmgDecimalShow;
        public final ModConfigSpec.BooleanValue dmgDecimalShowZeros;
        public final ModConfigSpec.DoubleValue dmgDecimalThreshold;
        public final ModConfigSpec.BooleanValue dmgMergeNumbers;
        /**
         * Counted in game ticks and bounded 1 to 80; at the standard 20 ticks per second that
         * spans 0.05 s to 4 s.
         */
        public final ModConfigSpec.IntValue dmgLifetime;
        public final ModConfigSpec.EnumValue<SpawnDistanceMode> dmgSpawnDistanceMode;

        //damage cords configs
        public final ModConfigSpec.DoubleValue dmgOffsetX;
        public final ModConfigSpec.DoubleValue dmgOffsetY;
        public final ModConfigSpec.DoubleValue dmgOffsetZ;
        public final ModConfigSpec.DoubleValue dmgRandomX;
        public final ModConfigSpec.DoubleValue dmgRandomY;
        public final ModConfigSpec.DoubleValue dmgRandomZ;

        //damage animation configs
        public final ModConfigSpec.BooleanValue dmgAnimationEnabled;
        /**
         * Drift magnitudes are bounded 0 to 5 on every axis, and the two punch scales below share
         * that range.
         */
        public final ModConfigSpec.DoubleValue dmgRandomDriftX;
        public final ModConfigSpec.DoubleValue dmgRandomDriftY;
        public final ModConfigSpec.DoubleValue dmgRandomDriftZ;
        public final ModConfigSpec.DoubleValue dmgAnimationPunchPeak;
        public final ModConfigSpec.DoubleValue dmgAnimationPunchEnd;

        //damage numbers style configs
        public final ModConfigSpec.DoubleValue dmgScale;
        /**
         * Bounded -1 to 15, which is one value below the game's 0 to 15 light levels.
         */
        public final ModConfigSpec.IntValue dmgBrightness;
        public final ModConfigSpec.BooleanValue dmgStyleBold;
        public final ModConfigSpec.BooleanValue dmgStyleItalic;
        public final ModConfigSpec.BooleanValue dmgStyleUnderlined;
        /**
         * Shares the StyleFont enum with the name and health text fonts of both bar kinds.
         */
        public final ModConfigSpec.EnumValue<StyleFont> dmgStyleFont;

        //HEALTH BARS
        public final ModConfigSpec.BooleanValue showHealthBars;

        /**
         * HealthBarStyle comes from the util package; only its SCI_FI constant is used here, as
         * the default for both the normal and the boss bar style.
         */
        public final ModConfigSpec.EnumValue<HealthBarStyle> healthBarStyle;
        public final ModConfigSpec.EnumValue<HealthAnimationMode> healthAnimationMode;
        public final ModConfigSpec.ConfigValue<String> healthAnimationTrailColor;
        public final ModConfigSpec.IntValue healthBarOffsetX;
        public final ModConfigSpec.IntValue healthBarOffsetY;
        /**
         * Bounded 0.01 to 256.0, so the value always stays positive.
         */
        public final ModConfigSpec.DoubleValue healthEntityTargetRange;
        public final ModConfigSpec.IntValue healthBarOpacity;
        public final ModConfigSpec.IntValue healthBarBgOpacity;
        /**
         * BarColorMode also supplies next(), which cycles through its modes in declaration order.
         */
        public final ModConfigSpec.EnumValue<BarColorMode> healthBarColorMode;
        public final ModConfigSpec.ConfigValue<String> healthBarColor;
        public final ModConfigSpec.ConfigValue<String> healthBarBgColor;
        public final ModConfigSpec.BooleanValue healthSegmentsShow;
        /**
         * Segment count is bounded 2 to 16 for both normal and boss bars; thickness is bounded 1
         * to 16 for both, while height is bounded 1 to 12 here and 1 to 24 for bosses.
         */
        public final ModConfigSpec.IntValue healthSegmentsCount;
        public final ModConfigSpec.IntValue healthSegmentsThickness;
        public final ModConfigSpec.IntValue healthSegmentsHeight;
        public final ModConfigSpec.IntValue healthSegmentsOpacity;
        public final ModConfigSpec.ConfigValue<String> healthSegmentsColor;

        //health bar text configs
        public final ModConfigSpec.BooleanValue healthEntityNameTextShow;
        /**
         * The two health text modes, this one and bossBarHealthTextShow, share the HealthTextMode
         * enum and so also share its labels.
         */
        public final ModConfigSpec.EnumValue<HealthTextMode> healthEntityHealthTextShow;
        public final ModConfigSpec.BooleanValue healthEntityHealthTextShowArmor;
        public final ModConfigSpec.EnumValue<StyleFont> healthEntityNameTextFont;
        public final ModConfigSpec.EnumValue<StyleFont> healthEntityHealthTextFont;

        /**
         * Casing, font and alignment options all reuse the shared StyleCasing, StyleFont,
         * StyleAlignX and StyleAlignY enums, so name text and health text on normal and boss bars
         * pick from the same choices.
         */
        public final ModConfigSpec.EnumValue<StyleCasing> healthEntityNameStyleCasing;
        public final ModConfigSpec.BooleanValue healthEntityNameStyleBold;
        public final ModConfigSpec.BooleanValue healthEntityNameStyleItalic;
        public final ModConfigSpec.BooleanValue healthEntityNameStyleUnderlined;
        public final ModConfigSpec.BooleanValue healthEntityHealthStyleBold;
        public final ModConfigSpec.BooleanValue healthEntityHealthStyleItalic;
        public final ModConfigSpec.BooleanValue healthEntityHealthStyleUnderlined;
        public final ModConfigSpec.EnumValue<StyleAlignX> healthEntityNameStyleAlignX;
        public final ModConfigSpec.EnumValue<StyleAlignX> healthEntityHealthStyleAlignX;
        public final ModConfigSpec.EnumValue<StyleAlignY> healthEntityNameStyleAlignY;
        public final ModConfigSpec.EnumValue<StyleAlignY> healthEntityHealthStyleAlignY;


        //BOSS HEALTH BARS


        public final ModConfigSpec.BooleanValue bossOverrideEnabled;
        /**
         * The three inherit switches are stored on their own; the boss fields they refer to are
         * still defined and keep their own stored values whatever the switches hold.
         */
        public final ModConfigSpec.BooleanValue bossInheritConfigText;
        public final ModConfigSpec.BooleanValue bossInheritConfigColorAndBarStyle;
        public final ModConfigSpec.BooleanValue bossInheritConfigSegments;
        public final ModConfigSpec.IntValue bossBarOffsetX;
        public final ModConfigSpec.IntValue bossBarOffsetY;
        /**
         * Stacking uses BarStackMode; bossBarStackMax is bounded 1 to 8 and the side-by-side scale
         * step is a percentage from 0 to 40.
         */
        public final ModConfigSpec.EnumValue<BarStackMode> bossBarStackMode;
        public final ModConfigSpec.IntValue bossBarStackMax;
        public final ModConfigSpec.IntValue bossBarStackSideBySideScaleStep;
        public final ModConfigSpec.BooleanValue bossSegmentsShow;
        public final ModConfigSpec.IntValue bossSegmentsCount;
        public final ModConfigSpec.IntValue bossSegmentsThickness;
        public final ModConfigSpec.IntValue bossSegmentsHeight;
        public final ModConfigSpec.IntValue bossSegmentsOpacity;
        public final ModConfigSpec.ConfigValue<String> bossSegmentsColor;

        //boss bar style configs
        public final ModConfigSpec.EnumValue<HealthBarStyle> bossBarStyle;
        public final ModConfigSpec.IntValue bossBarOpacity;
        public final ModConfigSpec.IntValue bossBarBgOpacity;
        public final ModConfigSpec.EnumValue<BarColorMode> bossBarColorMode;
        public final ModConfigSpec.ConfigValue<String> bossBarColor;
        public final ModConfigSpec.ConfigValue<String> bossBarBgColor;

        //boss health bar text configs
        public final ModConfigSpec.BooleanValue bossBarNameTextShow;
        public final ModConfigSpec.EnumValue<HealthTextMode> bossBarHealthTextShow;
        public final ModConfigSpec.BooleanValue bossBarHealthTextShowArmor;
        public final ModConfigSpec.EnumValue<StyleFont> bossBarNameTextFont;
        public final ModConfigSpec.EnumValue<StyleFont> bossBarHealthTextFont;
        public final ModConfigSpec.EnumValue<StyleCasing> bossBarNameStyleCasing;
        public final ModConfigSpec.BooleanValue bossBarNameStyleBold;
        public final ModConfigSpec.BooleanValue bossBarNameStyleItalic;
        public final ModConfigSpec.BooleanValue bossBarNameStyleUnderlined;
        public final ModConfigSpec.BooleanValue bossBarHealthStyleBold;
        public final ModConfigSpec.BooleanValue bossBarHealthStyleItalic;
        public final ModConfigSpec.BooleanValue bossBarHealthStyleUnderlined;
        public final ModConfigSpec.EnumValue<StyleAlignX> bossBarNameTextAlignX;
        public final ModConfigSpec.EnumValue<StyleAlignX> bossBarHealthTextAlignX;
        public final ModConfigSpec.EnumValue<StyleAlignY> bossBarNameTextAlignY;
        public final ModConfigSpec.EnumValue<StyleAlignY> bossBarHealthTextAlignY;

        //BOSS DETECT CONFIGS
        public final ModConfigSpec.BooleanValue bossDetectByTag;
        public final ModConfigSpec.BooleanValue bossDetectByCustomName;
        /**
         * The lower bound of -1 leaves room for the value named in its comment, and
         * Double.MAX_VALUE leaves no practical upper limit.
         */
        public final ModConfigSpec.DoubleValue bossDetectByHealth;
        /**
         * Both lists hold entity ids as strings; each element is only checked to be a String, so
         * an entry in the wrong form still passes the spec.
         */
        public final ModConfigSpec.ConfigValue<List<? extends String>> bossDetectBlacklist;
        public final ModConfigSpec.ConfigValue<List<? extends String>> bossDetectWhitelist;
        public final ModConfigSpec.DoubleValue bossBarShowRange;


        //ENUM VALUES

        public enum StyleFont implements TranslatableEnum {
            /**
             * Enum options are written to the file by constant name, so renaming a constant makes
             * an existing stored value for it invalid; constant order sets the ordinals.
             */
            MINECRAFT,
            SQUARE,
            SMALL;

            @Override
            public Component getTranslatedName() {
                // Builds the key from a fixed prefix plus the constant's name; for example, SMALL
                // gives okhealthdamage.configuration.styleFont.SMALL. Renaming a constant
                // therefore needs a matching language entry.
                return Component.translatable("okhealthdamage.configuration.styleFont." + this.name());
            }
        }

        public enum StyleAlignX implements TranslatableEnum {
            /**
             * Horizontal alignment choices used by name and health text on both normal and boss
             * bars.
             */
            LEFT,
            MIDDLE,
            RIGHT;

            @Override
            public Component getTranslatedName() {
                return Component.translatable("okhealthdamage.configuration.styleAlignX." + this.name());
            }
        }

        public enum StyleAlignY implements TranslatableEnum {
            /**
             * Vertical alignment choices, shared in the same way as StyleAlignX.
             */
            ABOVE,
            CENTER,
            BELOW;

            @Override
            public Component getTranslatedName() {
                return Component.translatable("okhealthdamage.configuration.styleAlignY." + this.name());
            }
        }

        public enum StyleCasing implements TranslatableEnum {
            /**
             * Casing choices; only the two name-casing options use this enum.
             */
            NORMAL,
            UPPERCASE,
            LOWERCASE;

            @Override
            public Component getTranslatedName() {
                return Component.translatable("okhealthdamage.configuration.styleCasing." + this.name());
            }
        }

        public enum BarColorMode implements TranslatableEnum {
            /**
             * Declaration order here sets more than the ordinals, because next() steps through the
             * constants in this order.
             */
            DEFAULT,
            CUSTOM,
            MOB_EGG,
            MOB_EGG_INVERT;

            @Override
            public Component getTranslatedName() {
                return Component.translatable("okhealthdamage.configuration.healthBarColorMode." + this.name());
            }

            public BarColorMode next() {
                // Adds one to the ordinal and wraps with the modulo. For example, MOB_EGG_INVERT
                // has ordinal 3, and (3 + 1) % 4 = 0 gives DEFAULT, while DEFAULT at 0 gives
                // CUSTOM. values() returns a new array on each call, so every step makes two
                // arrays. A constant added to the enum joins the cycle with no other change.
                return values()[(this.ordinal() + 1) % values().length];
            }
        }

        public enum DamageShadowMode implements TranslatableEnum {
            /**
             * Shadow choices; only dmgShadowMode uses this enum, and its default is SHADOW.
             */
            OFF,
            SHADOW,
            OUTLINE;

            @Override
            public Component getTranslatedName() {
                return Component.translatable("okhealthdamage.configuration.dmgShadowMode." + this.name());
            }
        }

        public enum SpawnDistanceMode implements TranslatableEnum {
            /**
             * Spawn distance choices; only dmgSpawnDistanceMode uses this enum.
             */
            DONT_LIMIT,
            LIMIT_MAX,
            ALWAYS_LIMIT;

            @Override
            public Component getTranslatedName() {
                return Component.translatable("okhealthdamage.configuration.dmgSpawnDistanceMode." + this.name());
            }
        }

        public enum HealthAnimationMode implements TranslatableEnum {
            /**
             * Bar animation choices; healthAnimationTrailColor is the colour option that goes with
             * TRAIL.
             */
            OFF,
            SMOOTH,
            TRAIL;

            @Override
            public Component getTranslatedName() {
                return Component.translatable("okhealthdamage.configuration.healthAnimationMode." + this.name());
            }
        }
        
        public enum HealthTextMode implements TranslatableEnum {
            OFF,
            MIN_MAX,
            PERCENTAGE;

            @Override
            public Component getTranslatedName() {
                // The prefix is healthEntityHealthTextShow for every use, including
                // bossBarHealthTextShow, so both options draw their labels from the same keys.
                return Component.translatable("okhealthdamage.configuration.healthEntityHealthTextShow." + this.name());
            }
        }

        public enum BarStackMode implements TranslatableEnum {
            /**
             * Stacking choices for boss bars; only bossBarStackMode uses this enum.
             */
            OFF,
            VERTICAL,
            SIDE_BY_SIDE;

            @Override
            public Component getTranslatedName() {
                return Component.translatable("okhealthdamage.configuration.bossBarStackMode." + this.name());
            }
        }


        /**
         * Each push opens a nested section and each pop closes the most recent one. The calls must
         * stay balanced, because the section path in force at each define decides that option's
         * full key in the file.
         */
        ClientConfig(ModConfigSpec.Builder builder) {

            // damage_numbers stays open until the second of the two pops that follow the animation
            // section.
            builder.push("damage_numbers");

            showDamageNumbers = builder
                    .comment("Default: Yes")
                    .define("showDamageNumbers", true);
            showHealNumbers = builder
                    .comment("Default: Yes")
                    .define("showHealNumbers", true);

            // Besides colours and templates, this section also holds dmgStyleFont, the bold,
            // italic and underlined flags and dmgScale, so their keys fall under
            // damage_numbers.dmgColorTitle.
            builder.push("dmgColorTitle");
            dmgColorNormal = builder
                    .comment("Default: #FFFFFF")
                    .define("dmgColorNormal", "#FFFFFF");
            dmgColorCrit = builder
                    .comment("Default: #FFD400")
                    .define("dmgColorCrit", "#FFD400");
            dmgColorKill = builder
                    .comment("Default: #FF1100")
                    .define("dmgColorKill", "#FF1100");
            dmgColorCritKill = builder
                    .comment("Default: #FF1100")
                    .define("dmgColorCritKill", "#FF1100");
            dmgColorHeal = builder
                    .comment("Default: #3BFF6C")
                    .define("dmgColorHeal", "#00FF88");
            dmgCustomTextNormal = builder
                    .comment("Default: {d}")
                    .define("dmgCustomTextNormal", "{d}");
            dmgCustomTextCrit = builder
                    .comment("Default: {d}♢")
                    .define("dmgCustomTextCrit", "{d}♢");
            dmgCustomTextKill = builder
                    .comment("Default: {d}☠")
                    .define("dmgCustomTextKill", "{d}☠");
            dmgCustomTextCritKill = builder
                    .comment("Default: {d}♢☠")
                    .define("dmgCustomTextCritKill", "{d}♢☠");
            dmgCustomTextHeal = builder
                    .comment("Default: +{d}")
                    .define("dmgCustomTextHeal", "+{d}");

            dmgStyleFont = builder
                    .comment("Default: Minecraft")
                    .defineEnum("dmgStyleFont", ClientConfig.StyleFont.MINECRAFT);
            dmgStyleBold = builder
                    .comment("Default: No")
                    .define("dmgStyleBold", false);
            dmgStyleItalic = builder
                    .comment("Default: No")
                    .define("dmgStyleItalic", false);
            dmgStyleUnderlined = builder
                    .comment("Default: No")
                    .define("dmgStyleUnderlined", false);

            dmgScale = builder
                    .comment("Default: 1.0")
                    .defineInRange("dmgScale", 1.0, 0.01, 3.0);
            builder.pop();


            // The shadow mode, colour and opacity sit together in their own section under
            // damage_numbers.
            builder.push("dmgShadowTitle");
            dmgShadowMode = builder
                    .comment("Default: Shadow")
                    .defineEnum("dmgShadowMode", ClientConfig.DamageShadowMode.SHADOW);
            dmgShadowColor = builder
                    .comment("Default: #000000")
                    .define("dmgShadowColor", "#000000");
            dmgShadowOpacity = builder
                    .comment("Default: 50%")
                    .defineInRange("dmgShadowOpacity", 65, 0, 100);
            builder.pop();


            // A section named miscTitle also appears under health_bars; the two do not clash
            // because they sit under different parent sections. This one holds the decimal, merge,
            // lifetime, spawn distance and brightness options.
            builder.push("miscTitle");
            dmgDecimalShow = builder
                    .comment("Default: Yes")
                    .define("dmgDecimalShow", true);
            // Double.MAX_VALUE as the maximum leaves the threshold with no practical upper limit,
            // and the minimum of -1.0 allows a value below zero.
            dmgDecimalThreshold = builder
                    .comment("Dealing damage below this value will show decimals (if enabled). Default: 10")
                    .defineInRange("dmgDecimalThreshold", 10.0, -1.0, Double.MAX_VALUE);
            dmgDecimalShowZeros = builder
                    .comment("Show decimals if the number ends in '.0'. Default: No")
                    .define("dmgDecimalShowZeros", false);
            dmgMergeNumbers = builder
                    .comment("Should multiple numbers of the same attack be merged into one? (e.g. Shotguns or Multishot enchantment). Default: Yes")
                    .define("dmgMergeNumbers", true);
            dmgLifetime = builder
                    .comment("In ticks. Default: 13 ticks (0.65s)")
                    .defineInRange("dmgLifetime", 13, 1, 80);
            dmgSpawnDistanceMode = builder
                    .comment("Default: Always Limit")
                    .defineEnum("dmgSpawnDistanceMode", ClientConfig.SpawnDistanceMode.ALWAYS_LIMIT);
            dmgBrightness = builder
                    .comment("This has no effect without Shaders. Set to -1 to use vanilla world lighting. Default: 15")
                    .defineInRange("dmgBrightness", 15, -1, 15);
            builder.pop();

            builder.push("dmgOffsetTitle");
            dmgOffsetX = builder
                    .comment("Default: 0")
                    .defineInRange("dmgOffsetX", 0.0, 0.0, 3.0);
            dmgOffsetY = builder
                    .comment("Default: 0.375")
                    .defineInRange("dmgOffsetY", 0.375, 0, 3);
            dmgOffsetZ = builder
                    .comment("Default: 0")
                    .defineInRange("dmgOffsetZ", 0.0, 0.0, 3.0);
            dmgRandomX = builder
                    .comment("Range from negative to positive. Default: 0.10")
                    .defineInRange("dmgRandomX", 0.10, 0, 3);
            dmgRandomY = builder
                    .comment("Range from negative to positive. Default: 0")
                    .defineInRange("dmgRandomY", 0.0, 0.0, 3.0);
            dmgRandomZ = builder
                    .comment("Range from negative to positive. Default: 0")
                    .defineInRange("dmgRandomZ", 0.0, 0.0, 3.0);
            builder.pop();

            builder.push("dmgAnimationTitle");
            dmgAnimationEnabled = builder
                    .comment("Default: Yes")
                    .define("dmgAnimationEnabled", true);
            dmgRandomDriftX = builder
                    .comment("Animation drift upon spawning. Range from negative to positive. Default: 0.25")
                    .defineInRange("dmgRandomDriftX", 0.25, 0, 5);
            dmgRandomDriftY = builder
                    .comment("Animation drift upon spawning. Range from negative to positive. Default: 0")
                    .defineInRange("dmgRandomDriftY", 0.0, 0.0, 5.0);
            dmgRandomDriftZ = builder
                    .comment("Animation drift upon spawning. Range from negative to positive. Default: 0")
                    .defineInRange("dmgRandomDriftZ", 0.0, 0.0, 5.0);
            dmgAnimationPunchPeak = builder
                    .comment("Scale at Peak of Animation. Default: 1.65")
                    .defineInRange("dmgAnimationPunchPeak", 1.65, 0, 5);
            dmgAnimationPunchEnd = builder
                    .comment("Scale at End of Animation. Default: 1.0")
                    .defineInRange("dmgAnimationPunchEnd", 1.0, 0, 5);
            // This pop closes dmgAnimationTitle and the next one closes damage_numbers; dropping
            // either would nest health_bars inside the damage section.
            builder.pop();
            builder.pop();
            // health_bars stays open to the end of the constructor and is closed by the last of
            // the three final pops.
            builder.push("health_bars");


            showHealthBars = builder
                    .comment("Default: Yes")
                    .define("showHealthBars", true);


            builder.push("miscTitle");
            healthBarOffsetX = builder
                    .comment("Default: 0")
                    .defineInRange("healthBarOffsetX", 0, Integer.MIN_VALUE, Integer.MAX_VALUE);
            healthBarOffsetY = builder
                    .comment("Default: 64")
                    .defineInRange("healthBarOffsetY", 64, Integer.MIN_VALUE, Integer.MAX_VALUE);
            healthAnimationMode = builder
                    .comment("Default: TRAIL")
                    .defineEnum("healthAnimationMode", ClientConfig.HealthAnimationMode.TRAIL);
            healthAnimationTrailColor = builder
                    .comment("Default: #FFFFFF")
                    .define("healthAnimationTrailColor", "#FFFFFF");
            healthEntityTargetRange = builder
                    .comment("Default: 76.0")
                    .defineInRange("healthEntityTargetRange", 76.0, 0.01, 256.0);
            builder.pop();

            // The normal bar's style, colour mode, colours and opacities share one section, and
            // the boss bar repeats the same set under healthBossStyleTitle.
            builder.push("healthStyleTitle");
            healthBarStyle = builder
                    .comment("Default: SCI-FI")
                    .defineEnum("healthBarStyle", HealthBarStyle.SCI_FI);
            healthBarColorMode = builder
                    .comment("Default: DEFAULT")
                    .defineEnum("healthBarColorMode", ClientConfig.BarColorMode.DEFAULT);
            healthBarColor = builder
                    .comment("Default: #0D86FF")
                    .define("healthBarColor", "#0D86FF");
            healthBarOpacity = builder
                    .comment("Default: 100%")
                    .defineInRange("healthBarOpacity", 100, 0, 100);
            healthBarBgColor = builder
                    .comment("Default: #231242")
                    .define("healthBarBgColor", "#231242");
            healthBarBgOpacity = builder
                    .comment("Default: 85%")
                    .defineInRange("healthBarBgOpacity", 85, 0, 100);
            builder.pop();

            // Segment options for the normal bar; bossSegmentsTitle below defines the same keys
            // with a boss prefix and a larger height bound.
            builder.push("healthSegmentsTitle");
            healthSegmentsShow = builder
                    .comment("Default: Yes")
                    .define("healthSegmentsShow", true);
            healthSegmentsCount = builder
                    .comment("Default: 4")
                    .defineInRange("healthSegmentsCount", 4, 2, 16);
            healthSegmentsThickness = builder
                    .comment("Default: 1")
                    .defineInRange("healthSegmentsThickness", 1, 1, 16);
            healthSegmentsHeight = builder
                    .comment("Default: 4")
                    .defineInRange("healthSegmentsHeight", 4, 1, 12);
            healthSegmentsColor = builder
                    .comment("Default: #000000")
                    .define("healthSegmentsColor", "#000000");
            healthSegmentsOpacity = builder
                    .comment("Default: 65%")
                    .defineInRange("healthSegmentsOpacity", 65, 0, 100);
            builder.pop();

            // The name text options come first, and health text options follow in a separate
            // section with the same style flags.
            builder.push("healthMobHealthTitle"); //mob name
            healthEntityNameTextShow = builder
                    .comment("Default: Yes")
                    .define("healthEntityNameTextShow", true);
            healthEntityNameTextFont = builder
                    .comment("Default: Minecraft")
                    .defineEnum("healthEntityNameTextFont", ClientConfig.StyleFont.MINECRAFT);
            healthEntityNameStyleBold = builder
                    .comment("Default: No")
                    .define("healthEntityNameStyleBold", false);
            healthEntityNameStyleItalic = builder
                    .comment("Default: No")
                    .define("healthEntityNameStyleItalic", false);
            healthEntityNameStyleUnderlined = builder
                    .comment("Default: No")
                    .define("healthEntityNameStyleUnderlined", false);
            healthEntityNameStyleAlignX = builder
                    .comment("Default: Middle")
                    .defineEnum("healthEntityNameStyleAlignX", ClientConfig.StyleAlignX.LEFT);
            healthEntityNameStyleAlignY = builder
                    .comment("Default: Middle")
                    .defineEnum("healthEntityNameStyleAlignY", ClientConfig.StyleAlignY.BELOW);
            healthEntityNameStyleCasing = builder
                    .comment("Default: Normal")
                    .defineEnum("healthEntityNameStyleCasing", StyleCasing.NORMAL);
            builder.pop();

            builder.push("healthMobHealthTitle2"); //mob health
            healthEntityHealthTextShow = builder
                    .comment("Default: OFF")
                    .defineEnum("healthEntityHealthTextShow", ClientConfig.HealthTextMode.OFF);
            healthEntityHealthTextShowArmor = builder
                    .comment("Default: No")
                    .define("healthEntityHealthTextShowArmor", false);
            healthEntityHealthTextFont = builder
                    .comment("Default: Minecraft")
                    .defineEnum("healthEntityHealthTextFont", ClientConfig.StyleFont.SMALL);
            healthEntityHealthStyleBold = builder
                    .comment("Default: No")
                    .define("healthEntityHealthStyleBold", false);
            healthEntityHealthStyleItalic = builder
                    .comment("Default: No")
                    .define("healthEntityHealthStyleItalic", false);
            healthEntityHealthStyleUnderlined = builder
                    .comment("Default: No")
                    .define("healthEntityHealthStyleUnderlined", false);
            healthEntityHealthStyleAlignX = builder
                    .comment("Default: Middle")
                    .defineEnum("healthEntityHealthStyleAlignX", ClientConfig.StyleAlignX.RIGHT);
            healthEntityHealthStyleAlignY = builder
                    .comment("Default: Below")
                    .defineEnum("healthEntityHealthStyleAlignY", ClientConfig.StyleAlignY.ABOVE);
            builder.pop();

            // healthBossTitle stays open across the boss misc, style, segment, name, health and
            // detection sections, so all their keys live under health_bars.healthBossTitle.
            builder.push("healthBossTitle");
            bossOverrideEnabled = builder
                    .comment("Default: Yes")
                    .define("bossOverrideEnabled", true);
            bossInheritConfigText = builder
                    .comment("YES: Will share some TEXT STYLE configs with normal health bar. NO: The configs below will be fully respected. Default: No")
                    .define("bossInheritConfigText", false);
            bossInheritConfigColorAndBarStyle = builder
                    .comment("YES: Will share COLOR configs with normal health bar. NO: The configs below will be fully respected. Default: Yes")
                    .define("bossInheritConfigColorAndBarStyle", true);
            bossInheritConfigSegments = builder
                    .comment("YES: Will share SEGMENT configs with normal health bar. NO: The configs below will be fully respected. Default: Yes")
                    .define("bossInheritConfigSegments", true);

            // Boss placement and stacking options, nested one level below the inherit switches.
            builder.push("miscBossTitle");
            bossBarOffsetX = builder
                    .comment("Default: 0")
                    .defineInRange("bossBarOffsetX", 0, Integer.MIN_VALUE, Integer.MAX_VALUE);
            bossBarOffsetY = builder
                    .comment("Default: 16")
                    .defineInRange("bossBarOffsetY", 16, Integer.MIN_VALUE, Integer.MAX_VALUE);
            bossBarStackMode = builder
                    .comment("Default: SIDE BY SIDE")
                    .defineEnum("bossBarStackMode", ClientConfig.BarStackMode.SIDE_BY_SIDE);
            bossBarStackMax = builder
                    .comment("Default: 4")
                    .defineInRange("bossBarStackMax", 4, 1, 8);
            // Percentage bounded 0 to 40 for each stacked bar.
            bossBarStackSideBySideScaleStep = builder
                    .comment("How much the bars shrink per stack in side-by-side stacking mode. Default: 10%")
                    .defineInRange("bossBarStackSideBySideScaleStep", 10, 0, 40);

            builder.pop();

            builder.push("healthBossStyleTitle");
            bossBarStyle = builder
                    .comment("Default: SCI-FI")
                    .defineEnum("bossBarStyle", HealthBarStyle.SCI_FI);
            bossBarColorMode = builder
                    .comment("Default: DEFAULT")
                    .defineEnum("bossBarColorMode", ClientConfig.BarColorMode.DEFAULT);
            bossBarColor = builder
                    .comment("Default: #0D86FF")
                    .define("bossBarColor", "#0D86FF");
            bossBarOpacity = builder
                    .comment("Default: 100%")
                    .defineInRange("bossBarOpacity", 100, 0, 100);
            bossBarBgColor = builder
                    .comment("Default: #231242")
                    .define("bossBarBgColor", "#231242");
            bossBarBgOpacity = builder
                    .comment("Default: 85%")
                    .defineInRange("bossBarBgOpacity", 85, 0, 100);
            builder.pop();

            // Boss segment count and thickness share the normal bar's bounds; height is allowed up
            // to 24.
            builder.push("bossSegmentsTitle");
            bossSegmentsShow = builder
                    .comment("Default: Yes")
                    .define("bossSegmentsShow", true);
            bossSegmentsCount = builder
                    .comment("Default: 4")
                    .defineInRange("bossSegmentsCount", 4, 2, 16);
            bossSegmentsThickness = builder
                    .comment("Default: 1")
                    .defineInRange("bossSegmentsThickness", 1, 1, 16);
            bossSegmentsHeight = builder
                    .comment("Default: 12")
                    .defineInRange("bossSegmentsHeight", 12, 1, 24);
            bossSegmentsColor = builder
                    .comment("Default: #000000")
                    .define("bossSegmentsColor", "#000000");
            bossSegmentsOpacity = builder
                    .comment("Default: 65%")
                    .defineInRange("bossSegmentsOpacity", 65, 0, 100);
            builder.pop();

            // Mirrors the normal bar's name text section with boss-prefixed keys.
            builder.push("bossMobHealthTitle"); //mob name
            bossBarNameTextShow = builder
                    .comment("Default: Yes")
                    .define("bossBarNameTextShow", true);
            bossBarNameTextFont = builder
                    .comment("Default: Minecraft")
                    .defineEnum("bossBarNameTextFont", ClientConfig.StyleFont.MINECRAFT);
            bossBarNameStyleBold = builder
                    .comment("Default: Yes")
                    .define("bossBarNameStyleBold", true);
            bossBarNameStyleItalic = builder
                    .comment("Default: No")
                    .define("bossBarNameStyleItalic", false);
            bossBarNameStyleUnderlined = builder
                    .comment("Default: No")
                    .define("bossBarNameStyleUnderlined", false);
            bossBarNameTextAlignX = builder
                    .comment("Default: MIDDLE")
                    .defineEnum("bossBarNameTextAlignX", ClientConfig.StyleAlignX.MIDDLE);
            bossBarNameTextAlignY = builder
                    .comment("Default: MIDDLE")
                    .defineEnum("bossBarNameTextAlignY", ClientConfig.StyleAlignY.BELOW);
            bossBarNameStyleCasing = builder
                    .comment("Default: Normal")
                    .defineEnum("bossBarNameStyleCasing", StyleCasing.NORMAL);
            builder.pop();

            // Mirrors the normal bar's health text section with boss-prefixed keys.
            builder.push("bossMobHealthTitle2"); //mob health
            bossBarHealthTextShow = builder
                    .comment("Default: MIN/MAX")
                    .defineEnum("bossBarHealthTextShow", ClientConfig.HealthTextMode.MIN_MAX);
            bossBarHealthTextShowArmor = builder
                    .comment("Default: No")
                    .define("bossBarHealthTextShowArmor", false);
            bossBarHealthTextFont = builder
                    .comment("Default: Minecraft")
                    .defineEnum("bossBarHealthTextFont", ClientConfig.StyleFont.SMALL);
            bossBarHealthStyleBold = builder
                    .comment("Default: No")
                    .define("bossBarHealthStyleBold", false);
            bossBarHealthStyleItalic = builder
                    .comment("Default: No")
                    .define("bossBarHealthStyleItalic", false);
            bossBarHealthStyleUnderlined = builder
                    .comment("Default: No")
                    .define("bossBarHealthStyleUnderlined", false);
            bossBarHealthTextAlignX = builder
                    .comment("Default: MIDDLE")
                    .defineEnum("bossBarHealthTextAlignX", ClientConfig.StyleAlignX.MIDDLE);
            bossBarHealthTextAlignY = builder
                    .comment("Default: MIDDLE")
                    .defineEnum("bossBarHealthTextAlignY", ClientConfig.StyleAlignY.ABOVE);
            builder.pop();

            // The detection section is the last one opened and is closed by the first of the three
            // pops at the end.
            builder.push("healthBossDetectTitle");
            bossDetectByTag = builder
                    .comment("Detect mobs as bosses by their internal 'bosses' Tag. Default: True")
                    .define("bossDetectByTag", true);
            bossDetectByCustomName = builder
                    .comment("Detect mobs as bosses if they have a custom name. Default: False")
                    .define("bossDetectByCustomName", false);
            bossDetectByHealth = builder
                    .comment("Detect mobs as bosses by their max health (equal or higher than this value). Set to -1 to ignore this setting. Default: 100")
                    .defineInRange("bossDetectByHealth", 100.0, -1, Double.MAX_VALUE);
            // The arguments are the key, the default list, a supplier for the starting value of an
            // entry added to the list, and a per-element validator that accepts only Strings.
            bossDetectBlacklist = builder
                    .comment("Mobs in this list will NEVER be detected as Bosses. Format: mod_id:entity_name. Default: minecraft:iron_golem")
                    .defineList("bossDetectBlacklist", List.of("minecraft:iron_golem"), () -> "", obj -> obj instanceof String);
            // Built the same way as the blacklist, with its own default list.
            bossDetectWhitelist = builder
                    .comment("Mobs in this list will ALWAYS be detected as Bosses. Format: mod_id:entity_name. Default: minecraft:elder_guardian")
                    .defineList("bossDetectWhitelist", List.of("minecraft:elder_guardian"), () -> "", obj -> obj instanceof String);

            // 12 * 18 is a constant expression equal to 216, which is the upper bound of the
            // range; the lower bound is 1.0.
            bossBarShowRange = builder
                    .comment("Range at which a Boss's health bar will start to render. Default: 96")
                    .defineInRange("bossBarShowRange", 96.0, 1.0, 12 * 18);

            // These three pops close healthBossDetectTitle, healthBossTitle and health_bars in
            // that order, which balances every push made in the constructor.
            builder.pop();
            builder.pop();
            builder.pop();

        }
    }
}

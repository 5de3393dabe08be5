/*
 * Builds the client settings screen as three tabs (damage numbers, health bars and boss bars) on
 * top of CustomConfigScreen. buildTabs runs the three private builders in a fixed order. Each
 * builder asks addTab for a RowList, fills it with section headers and typed rows, and finishes
 * with placeWidgets. Every row binds a label key to a getter and setter pair on the shared
 * OkConfig.CLIENT object, plus a literal value; numeric rows also get two limits that enclose that
 * literal. doSave hands persistence to OkConfig.CLIENT_SPEC.
 */
package com.valvatia.okhealthdamage.config;

import com.valvatia.okhealthdamage.OkConfig;
import com.valvatia.okhealthdamage.util.HealthBarStyle;

import java.util.List;

import net.minecraft.client.gui.screens.Screen;

/**
 * Supplies only content and saving to CustomConfigScreen: buildTabs and doSave are the two
 * overrides, and all rows read and write OkConfig.CLIENT directly rather than through any fields
 * of this class. Renaming or retyping a value in OkConfig therefore breaks the matching method
 * reference here at compile time.
 */
public class OkConfigScreen extends CustomConfigScreen {

    /**
     * Keeps no state of its own; the parent screen is only forwarded to the superclass.
     */
    public OkConfigScreen(Screen parent) {
        super(parent);
    }

    /**
     * The call order fixes the order in which addTab is invoked, so reordering these three lines
     * reorders the tabs' creation. Each builder is self-contained and shares nothing with the
     * others except OkConfig.CLIENT.
     */
    @Override
    protected void buildTabs() {
        buildDamageNumbersTab();
        buildHealthBarsTab();
        buildBossBarsTab();
    }

    @Override
    protected void doSave() {
        // Only the spec's save is called here. Values reach OkConfig.CLIENT through the setters
        // bound in the rows, so this step depends on those setters having already run.
        OkConfig.CLIENT_SPEC.save();
    }


    /**
     * Each row follows one pattern: a label key, a getter, a setter, its literal and, for int and
     * double rows, a lower and upper limit. Headers only group rows and bind nothing.
     */
    private void buildDamageNumbersTab() {
        // The same key names the tab and its first header; the boss tab below follows the same
        // convention with its own key.
        RowList r = addTab("okhealthdamage.configuration.damage_numbers");
        r.addHeader("okhealthdamage.configuration.damage_numbers");

        // Boolean getters are passed as getAsBoolean references and setters as set references. The
        // row itself never holds the value, so each reading goes back to OkConfig.CLIENT.
        r.addBoolean("okhealthdamage.configuration.showDamageNumbers",
                OkConfig.CLIENT.showDamageNumbers::getAsBoolean, OkConfig.CLIENT.showDamageNumbers::set, true);
        r.addBoolean("okhealthdamage.configuration.showHealNumbers",
                OkConfig.CLIENT.showHealNumbers::getAsBoolean, OkConfig.CLIENT.showHealNumbers::set, true);

        r.addHeader("okhealthdamage.configuration.dmgColorTitle");
        // Color literals are written as '#' followed by six hex digits, one pair each for red,
        // green and blue. For example, "#FFD400" is full red, D4 green and no blue.
        r.addColor("okhealthdamage.configuration.dmgColorNormal",
                OkConfig.CLIENT.dmgColorNormal::get, OkConfig.CLIENT.dmgColorNormal::set, "#FFFFFF");
        r.addColor("okhealthdamage.configuration.dmgColorCrit",
                OkConfig.CLIENT.dmgColorCrit::get, OkConfig.CLIENT.dmgColorCrit::set, "#FFD400");
        r.addColor("okhealthdamage.configuration.dmgColorKill",
                OkConfig.CLIENT.dmgColorKill::get, OkConfig.CLIENT.dmgColorKill::set, "#FF1100");
        // Crit-kill shares its literal "#FF1100" with the plain kill color, so the two only differ
        // once someone changes one of them.
        r.addColor("okhealthdamage.configuration.dmgColorCritKill",
                OkConfig.CLIENT.dmgColorCritKill::get, OkConfig.CLIENT.dmgColorCritKill::set, "#FF1100");
        r.addColor("okhealthdamage.configuration.dmgColorHeal",
                OkConfig.CLIENT.dmgColorHeal::get, OkConfig.CLIENT.dmgColorHeal::set, "#00FF88");

        // Every text literal in this group contains the token {d}, with symbols added before or
        // after it. For example, the crit-kill literal appends two symbols and the heal literal
        // prefixes a plus sign.
        r.addString("okhealthdamage.configuration.dmgCustomTextNormal",
                OkConfig.CLIENT.dmgCustomTextNormal::get, OkConfig.CLIENT.dmgCustomTextNormal::set, "{d}");
        r.addString("okhealthdamage.configuration.dmgCustomTextCrit",
                OkConfig.CLIENT.dmgCustomTextCrit::get, OkConfig.CLIENT.dmgCustomTextCrit::set, "{d}♢");
        r.addString("okhealthdamage.configuration.dmgCustomTextKill",
                OkConfig.CLIENT.dmgCustomTextKill::get, OkConfig.CLIENT.dmgCustomTextKill::set, "{d}☠");
        r.addString("okhealthdamage.configuration.dmgCustomTextCritKill",
                OkConfig.CLIENT.dmgCustomTextCritKill::get, OkConfig.CLIENT.dmgCustomTextCritKill::set, "{d}♢☠");
        r.addString("okhealthdamage.configuration.dmgCustomTextHeal",
                OkConfig.CLIENT.dmgCustomTextHeal::get, OkConfig.CLIENT.dmgCustomTextHeal::set, "+{d}");

        // Enum rows also take the enum's Class object, which gives the row access to the full set
        // of constants of that type. The literal must be one of those constants, here MINECRAFT.
        r.addEnum("okhealthdamage.configuration.dmgStyleFont", OkConfig.ClientConfig.StyleFont.class,
                OkConfig.CLIENT.dmgStyleFont::get, OkConfig.CLIENT.dmgStyleFont::set,
                OkConfig.ClientConfig.StyleFont.MINECRAFT);
        // Bold, italic and underline are three independent toggles, so any combination of them can
        // be stored.
        r.addBoolean("okhealthdamage.configuration.dmgStyleBold",
                OkConfig.CLIENT.dmgStyleBold::getAsBoolean, OkConfig.CLIENT.dmgStyleBold::set, false);
        r.addBoolean("okhealthdamage.configuration.dmgStyleItalic",
                OkConfig.CLIENT.dmgStyleItalic::getAsBoolean, OkConfig.CLIENT.dmgStyleItalic::set, false);
        r.addBoolean("okhealthdamage.configuration.dmgStyleUnderlined",
                OkConfig.CLIENT.dmgStyleUnderlined::getAsBoolean, OkConfig.CLIENT.dmgStyleUnderlined::set, false);
        // The lower limit is 0.01 rather than zero, so the span for scale excludes 0. The literal
        // 1.0 sits within 0.01 to 3.0.
        r.addDouble("okhealthdamage.configuration.dmgScale",
                OkConfig.CLIENT.dmgScale::getAsDouble, OkConfig.CLIENT.dmgScale::set, 1.0, 0.01, 3.0);

        r.addHeader("okhealthdamage.configuration.dmgShadowTitle");
        // The shadow mode is followed by a color and an opacity, which are stored whatever mode is
        // chosen.
        r.addEnum("okhealthdamage.configuration.dmgShadowMode", OkConfig.ClientConfig.DamageShadowMode.class,
                OkConfig.CLIENT.dmgShadowMode::get, OkConfig.CLIENT.dmgShadowMode::set,
                OkConfig.ClientConfig.DamageShadowMode.SHADOW);
        r.addColor("okhealthdamage.configuration.dmgShadowColor",
                OkConfig.CLIENT.dmgShadowColor::get, OkConfig.CLIENT.dmgShadowColor::set, "#000000");
        // Opacity rows in every tab use the span 0 to 100. Here the literal is 65.
        r.addInt("okhealthdamage.configuration.dmgShadowOpacity",
                OkConfig.CLIENT.dmgShadowOpacity::getAsInt, OkConfig.CLIENT.dmgShadowOpacity::set, 65, 0, 100);

        r.addHeader("okhealthdamage.configuration.miscTitle");
        r.addBoolean("okhealthdamage.configuration.dmgDecimalShow",
                OkConfig.CLIENT.dmgDecimalShow::getAsBoolean, OkConfig.CLIENT.dmgDecimalShow::set, true);
        // The lower limit is -1 and the upper limit is Double.MAX_VALUE, so any non-negative
        // double, plus values down to -1, fits the span. The literal is 10.
        r.addDouble("okhealthdamage.configuration.dmgDecimalThreshold",
                OkConfig.CLIENT.dmgDecimalThreshold::getAsDouble,
                OkConfig.CLIENT.dmgDecimalThreshold::set, 10, -1, Double.MAX_VALUE);
        r.addBoolean("okhealthdamage.configuration.dmgDecimalShowZeros",
                OkConfig.CLIENT.dmgDecimalShowZeros::getAsBoolean,
                OkConfig.CLIENT.dmgDecimalShowZeros::set, false);
        // The literal true means merging starts enabled in the row's literal.
        r.addBoolean("okhealthdamage.configuration.dmgMergeNumbers",
                OkConfig.CLIENT.dmgMergeNumbers::getAsBoolean,
                OkConfig.CLIENT.dmgMergeNumbers::set, true);
        // The literal 13 lies within 1 to 80; the lower limit of 1 keeps zero out of the span.
        r.addInt("okhealthdamage.configuration.dmgLifetime",
                OkConfig.CLIENT.dmgLifetime::getAsInt, OkConfig.CLIENT.dmgLifetime::set, 13, 1, 80);
        // The literal ALWAYS_LIMIT must be a constant of SpawnDistanceMode, the class passed just
        // before the getter.
        r.addEnum("okhealthdamage.configuration.dmgSpawnDistanceMode",
                OkConfig.ClientConfig.SpawnDistanceMode.class,
                OkConfig.CLIENT.dmgSpawnDistanceMode::get,
                OkConfig.CLIENT.dmgSpawnDistanceMode::set,
                OkConfig.ClientConfig.SpawnDistanceMode.ALWAYS_LIMIT);
        // The span runs from -1 to 15, and the literal 15 sits at its upper end.
        r.addInt("okhealthdamage.configuration.dmgBrightness",
                OkConfig.CLIENT.dmgBrightness::getAsInt,
                OkConfig.CLIENT.dmgBrightness::set, 15, -1, 15);

        r.addHeader("okhealthdamage.configuration.dmgOffsetTitle");
        // The three offset rows share the span 0.0 to 3.0, so the span excludes negative values.
        // Only Y has a nonzero literal, 0.375.
        r.addDouble("okhealthdamage.configuration.dmgOffsetX",
                OkConfig.CLIENT.dmgOffsetX::getAsDouble,
                OkConfig.CLIENT.dmgOffsetX::set, 0.0, 0.0, 3.0);
        r.addDouble("okhealthdamage.configuration.dmgOffsetY",
                OkConfig.CLIENT.dmgOffsetY::getAsDouble,
                OkConfig.CLIENT.dmgOffsetY::set, 0.375, 0.0, 3.0);
        r.addDouble("okhealthdamage.configuration.dmgOffsetZ",
                OkConfig.CLIENT.dmgOffsetZ::getAsDouble,
                OkConfig.CLIENT.dmgOffsetZ::set, 0.0, 0.0, 3.0);
        // The random rows use the same 0.0 to 3.0 span as the fixed offsets. X starts at 0.1 while
        // Y and Z start at zero.
        r.addDouble("okhealthdamage.configuration.dmgRandomX",
                OkConfig.CLIENT.dmgRandomX::getAsDouble,
                OkConfig.CLIENT.dmgRandomX::set, 0.1, 0.0, 3.0);
        r.addDouble("okhealthdamage.configuration.dmgRandomY",
                OkConfig.CLIENT.dmgRandomY::getAsDouble,
                OkConfig.CLIENT.dmgRandomY::set, 0.0, 0.0, 3.0);
        r.addDouble("okhealthdamage.configuration.dmgRandomZ",
                OkConfig.CLIENT.dmgRandomZ::getAsDouble,
                OkConfig.CLIENT.dmgRandomZ::set, 0.0, 0.0, 3.0);

        // The animation toggle is stored separately from the drift and punch values below, which
        // stay in the config even when it is off.
        r.addHeader("okhealthdamage.configuration.dmgAnimationTitle");
        r.addBoolean("okhealthdamage.configuration.dmgAnimationEnabled",
                OkConfig.CLIENT.dmgAnimationEnabled::getAsBoolean,
                OkConfig.CLIENT.dmgAnimationEnabled::set, true);
        // Drift rows allow up to 5.0, a wider span than the 3.0 used by the offset and random rows
        // above.
        r.addDouble("okhealthdamage.configuration.dmgRandomDriftX",
                OkConfig.CLIENT.dmgRandomDriftX::getAsDouble,
                OkConfig.CLIENT.dmgRandomDriftX::set, 0.25, 0.0, 5.0);
        r.addDouble("okhealthdamage.configuration.dmgRandomDriftY",
                OkConfig.CLIENT.dmgRandomDriftY::getAsDouble,
                OkConfig.CLIENT.dmgRandomDriftY::set, 0.0, 0.0, 5.0);
        r.addDouble("okhealthdamage.configuration.dmgRandomDriftZ",
                OkConfig.CLIENT.dmgRandomDriftZ::getAsDouble,
                OkConfig.CLIENT.dmgRandomDriftZ::set, 0.0, 0.0, 5.0);
        // Peak and end are independent rows, each spanning 0.0 to 5.0. Nothing here ties them
        // together, so the peak can be set below the end.
        r.addDouble("okhealthdamage.configuration.dmgAnimationPunchPeak",
                OkConfig.CLIENT.dmgAnimationPunchPeak::getAsDouble,
                OkConfig.CLIENT.dmgAnimationPunchPeak::set, 1.65, 0.0, 5.0);
        r.addDouble("okhealthdamage.configuration.dmgAnimationPunchEnd",
                OkConfig.CLIENT.dmgAnimationPunchEnd::getAsDouble,
                OkConfig.CLIENT.dmgAnimationPunchEnd::set, 1.0, 0.0, 5.0);

        // Called after the last add call, once all headers and rows are in the list.
        r.placeWidgets();
    }


    /**
     * Follows the same row pattern as the damage tab. Colors, opacities and segment settings here
     * have boss-tab counterparts that are stored under separate keys.
     */
    private void buildHealthBarsTab() {
        RowList r = addTab("okhealthdamage.configuration.health_bars");
        r.addHeader("okhealthdamage.configuration.health_bars");

        r.addBoolean("okhealthdamage.configuration.showHealthBars",
                OkConfig.CLIENT.showHealthBars::getAsBoolean, OkConfig.CLIENT.showHealthBars::set, true);

        r.addHeader("okhealthdamage.configuration.miscTitle");
        // The limits Integer.MIN_VALUE and Integer.MAX_VALUE cover every int, so the offsets are
        // unbounded apart from the type itself. X starts at 0 and Y at 64.
        r.addInt("okhealthdamage.configuration.healthBarOffsetX",
                OkConfig.CLIENT.healthBarOffsetX::getAsInt, OkConfig.CLIENT.healthBarOffsetX::set, 0,
                Integer.MIN_VALUE, Integer.MAX_VALUE);
        r.addInt("okhealthdamage.configuration.healthBarOffsetY",
                OkConfig.CLIENT.healthBarOffsetY::getAsInt, OkConfig.CLIENT.healthBarOffsetY::set, 64,
                Integer.MIN_VALUE, Integer.MAX_VALUE);
        // The trail color that follows is stored regardless of which animation mode is chosen.
        r.addEnum("okhealthdamage.configuration.healthAnimationMode",
                OkConfig.ClientConfig.HealthAnimationMode.class,
                OkConfig.CLIENT.healthAnimationMode::get, OkConfig.CLIENT.healthAnimationMode::set,
                OkConfig.ClientConfig.HealthAnimationMode.TRAIL);
        r.addColor("okhealthdamage.configuration.healthAnimationTrailColor",
                OkConfig.CLIENT.healthAnimationTrailColor::get,
                OkConfig.CLIENT.healthAnimationTrailColor::set, "#FFFFFF");
        // The literal 76.0 lies within 0.01 to 256.0. As with dmgScale, the lower limit keeps zero
        // out of the span.
        r.addDouble("okhealthdamage.configuration.healthEntityTargetRange",
                OkConfig.CLIENT.healthEntityTargetRange::getAsDouble,
                OkConfig.CLIENT.healthEntityTargetRange::set, 76.0, 0.01, 256.0);

        r.addHeader("okhealthdamage.configuration.healthStyleTitle");
        // The bar style uses its own row type, addBarStyle, which takes a HealthBarStyle constant
        // (here SCI_FI) instead of an enum class.
        r.addBarStyle("okhealthdamage.configuration.healthBarStyle",
                OkConfig.CLIENT.healthBarStyle::get, OkConfig.CLIENT.healthBarStyle::set, HealthBarStyle.SCI_FI);
        r.addEnum("okhealthdamage.configuration.healthBarColorMode",
                OkConfig.ClientConfig.BarColorMode.class,
                OkConfig.CLIENT.healthBarColorMode::get, OkConfig.CLIENT.healthBarColorMode::set,
                OkConfig.ClientConfig.BarColorMode.DEFAULT);
        // Bar and background each pair a color with a 0 to 100 opacity: bar "#0D86FF" at 100,
        // background "#231242" at 85.
        r.addColor("okhealthdamage.configuration.healthBarColor",
                OkConfig.CLIENT.healthBarColor::get, OkConfig.CLIENT.healthBarColor::set, "#0D86FF");
        r.addInt("okhealthdamage.configuration.healthBarOpacity",
                OkConfig.CLIENT.healthBarOpacity::getAsInt, OkConfig.CLIENT.healthBarOpacity::set, 100, 0, 100);
        r.addColor("okhealthdamage.configuration.healthBarBgColor",
                OkConfig.CLIENT.healthBarBgColor::get, OkConfig.CLIENT.healthBarBgColor::set, "#231242");
        r.addInt("okhealthdamage.configuration.healthBarBgOpacity",
                OkConfig.CLIENT.healthBarBgOpacity::getAsInt, OkConfig.CLIENT.healthBarBgOpacity::set, 85, 0, 100);

        r.addHeader("okhealthdamage.configuration.healthSegmentsTitle");
        // The segment rows that follow keep their stored values even when this toggle is off.
        r.addBoolean("okhealthdamage.configuration.healthSegmentsShow",
                OkConfig.CLIENT.healthSegmentsShow::getAsBoolean, OkConfig.CLIENT.healthSegmentsShow::set, true);
        // Segment count spans 2 to 16, so it can never be set below two. The literal is 4.
        r.addInt("okhealthdamage.configuration.healthSegmentsCount",
                OkConfig.CLIENT.healthSegmentsCount::getAsInt, OkConfig.CLIENT.healthSegmentsCount::set, 4, 2, 16);
        r.addInt("okhealthdamage.configuration.healthSegmentsThickness",
                OkConfig.CLIENT.healthSegmentsThickness::getAsInt,
                OkConfig.CLIENT.healthSegmentsThickness::set, 1, 1, 16);
        // For health bars, segment height spans 1 to 12 with literal 4. The boss tab uses a wider
        // span for the same setting.
        r.addInt("okhealthdamage.configuration.healthSegmentsHeight",
                OkConfig.CLIENT.healthSegmentsHeight::getAsInt,
                OkConfig.CLIENT.healthSegmentsHeight::set, 4, 1, 12);
        r.addColor("okhealthdamage.configuration.healthSegmentsColor",
                OkConfig.CLIENT.healthSegmentsColor::get, OkConfig.CLIENT.healthSegmentsColor::set, "#000000");
        r.addInt("okhealthdamage.configuration.healthSegmentsOpacity",
                OkConfig.CLIENT.healthSegmentsOpacity::getAsInt, OkConfig.CLIENT.healthSegmentsOpacity::set, 65, 0, 100);

        r.addHeader("okhealthdamage.configuration.healthMobHealthTitle");
        // The name text group has a font, casing, two alignments and three style toggles. The
        // health text group below repeats it, minus the casing row.
        r.addBoolean("okhealthdamage.configuration.healthEntityNameTextShow",
                OkConfig.CLIENT.healthEntityNameTextShow::getAsBoolean,
                OkConfig.CLIENT.healthEntityNameTextShow::set, true);
        r.addEnum("okhealthdamage.configuration.healthEntityNameTextFont",
                OkConfig.ClientConfig.StyleFont.class,
                OkConfig.CLIENT.healthEntityNameTextFont::get,
                OkConfig.CLIENT.healthEntityNameTextFont::set, OkConfig.ClientConfig.StyleFont.MINECRAFT);
        r.addEnum("okhealthdamage.configuration.healthEntityNameStyleCasing",
                OkConfig.ClientConfig.StyleCasing.class,
                OkConfig.CLIENT.healthEntityNameStyleCasing::get,
                OkConfig.CLIENT.healthEntityNameStyleCasing::set, OkConfig.ClientConfig.StyleCasing.NORMAL);
        // Name text starts at LEFT and BELOW, while the health text rows below start at RIGHT and
        // ABOVE, so by these literals the two texts begin at opposite positions.
        r.addEnum("okhealthdamage.configuration.healthEntityNameStyleAlignX",
                OkConfig.ClientConfig.StyleAlignX.class,
                OkConfig.CLIENT.healthEntityNameStyleAlignX::get,
                OkConfig.CLIENT.healthEntityNameStyleAlignX::set, OkConfig.ClientConfig.StyleAlignX.LEFT);
        r.addEnum("okhealthdamage.configuration.healthEntityNameStyleAlignY",
                OkConfig.ClientConfig.StyleAlignY.class,
                OkConfig.CLIENT.healthEntityNameStyleAlignY::get,
                OkConfig.CLIENT.healthEntityNameStyleAlignY::set, OkConfig.ClientConfig.StyleAlignY.BELOW);
        r.addBoolean("okhealthdamage.configuration.healthEntityNameStyleBold",
                OkConfig.CLIENT.healthEntityNameStyleBold::getAsBoolean,
                OkConfig.CLIENT.healthEntityNameStyleBold::set, false);
        r.addBoolean("okhealthdamage.configuration.healthEntityNameStyleItalic",
                OkConfig.CLIENT.healthEntityNameStyleItalic::getAsBoolean,
                OkConfig.CLIENT.healthEntityNameStyleItalic::set, false);
        r.addBoolean("okhealthdamage.configuration.healthEntityNameStyleUnderlined",
                OkConfig.CLIENT.healthEntityNameStyleUnderlined::getAsBoolean,
                OkConfig.CLIENT.healthEntityNameStyleUnderlined::set, false);

        r.addHeader("okhealthdamage.configuration.healthMobHealthTitle2");
        // Health text uses the HealthTextMode enum rather than a boolean, with literal OFF. The
        // boss tab uses the same enum with MIN_MAX.
        r.addEnum("okhealthdamage.configuration.healthEntityHealthTextShow",
                OkConfig.ClientConfig.HealthTextMode.class,
                OkConfig.CLIENT.healthEntityHealthTextShow::get,
                OkConfig.CLIENT.healthEntityHealthTextShow::set, OkConfig.ClientConfig.HealthTextMode.OFF);
        // The armor toggle uses a get reference rather than getAsBoolean, and it still serves as
        // the boolean getter.
        r.addBoolean("okhealthdamage.configuration.healthEntityHealthTextShowArmor",
                OkConfig.CLIENT.healthEntityHealthTextShowArmor::get,
                OkConfig.CLIENT.healthEntityHealthTextShowArmor::set, false);
        // The health text font starts at SMALL, unlike the name text font, which starts at
        // MINECRAFT.
        r.addEnum("okhealthdamage.configuration.healthEntityHealthTextFont",
                OkConfig.ClientConfig.StyleFont.class,
                OkConfig.CLIENT.healthEntityHealthTextFont::get,
                OkConfig.CLIENT.healthEntityHealthTextFont::set, OkConfig.ClientConfig.StyleFont.SMALL);
        r.addEnum("okhealthdamage.configuration.healthEntityHealthStyleAlignX",
                OkConfig.ClientConfig.StyleAlignX.class,
                OkConfig.CLIENT.healthEntityHealthStyleAlignX::get,
                OkConfig.CLIENT.healthEntityHealthStyleAlignX::set, OkConfig.ClientConfig.StyleAlignX.RIGHT);
        r.addEnum("okhealthdamage.configuration.healthEntityHealthStyleAlignY",
                OkConfig.ClientConfig.StyleAlignY.class,
                OkConfig.CLIENT.healthEntityHealthStyleAlignY::get,
                OkConfig.CLIENT.healthEntityHealthStyleAlignY::set, OkConfig.ClientConfig.StyleAlignY.ABOVE);
        r.addBoolean("okhealthdamage.configuration.healthEntityHealthStyleBold",
                OkConfig.CLIENT.healthEntityHealthStyleBold::getAsBoolean,
                OkConfig.CLIENT.healthEntityHealthStyleBold::set, false);
        r.addBoolean("okhealthdamage.configuration.healthEntityHealthStyleItalic",
                OkConfig.CLIENT.healthEntityHealthStyleItalic::getAsBoolean,
                OkConfig.CLIENT.healthEntityHealthStyleItalic::set, false);
        r.addBoolean("okhealthdamage.configuration.healthEntityHealthStyleUnderlined",
                OkConfig.CLIENT.healthEntityHealthStyleUnderlined::getAsBoolean,
                OkConfig.CLIENT.healthEntityHealthStyleUnderlined::set, false);

        // Called last, after every header and row of this tab has been added.
        r.placeWidgets();
    }


    /**
     * Mirrors most of the health bar tab under boss-specific keys. It adds override and inherit
     * toggles, stacking, detection rules and a show range.
     */
    private void buildBossBarsTab() {
        RowList r = addTab("okhealthdamage.configuration.healthBossTitle");
        r.addHeader("okhealthdamage.configuration.healthBossTitle");

        // The override and three inherit flags are stored as separate booleans, with literals
        // true, false, true and true.
        r.addBoolean("okhealthdamage.configuration.bossOverrideEnabled",
                OkConfig.CLIENT.bossOverrideEnabled::getAsBoolean, OkConfig.CLIENT.bossOverrideEnabled::set, true);
        r.addBoolean("okhealthdamage.configuration.bossInheritConfigText",
                OkConfig.CLIENT.bossInheritConfigText::getAsBoolean, OkConfig.CLIENT.bossInheritConfigText::set, false);
        r.addBoolean("okhealthdamage.configuration.bossInheritConfigColorAndBarStyle",
                OkConfig.CLIENT.bossInheritConfigColorAndBarStyle::getAsBoolean,
                OkConfig.CLIENT.bossInheritConfigColorAndBarStyle::set, true);
        r.addBoolean("okhealthdamage.configuration.bossInheritConfigSegments",
                OkConfig.CLIENT.bossInheritConfigSegments::getAsBoolean,
                OkConfig.CLIENT.bossInheritConfigSegments::set, true);

        r.addHeader("okhealthdamage.configuration.miscBossTitle");
        // The offsets are unbounded within int like the health bar offsets, but the Y literal is
        // 16 rather than 64.
        r.addInt("okhealthdamage.configuration.bossBarOffsetX",
                OkConfig.CLIENT.bossBarOffsetX::getAsInt, OkConfig.CLIENT.bossBarOffsetX::set, 0,
                Integer.MIN_VALUE, Integer.MAX_VALUE);
        r.addInt("okhealthdamage.configuration.bossBarOffsetY",
                OkConfig.CLIENT.bossBarOffsetY::getAsInt, OkConfig.CLIENT.bossBarOffsetY::set, 16,
                Integer.MIN_VALUE, Integer.MAX_VALUE);
        r.addEnum("okhealthdamage.configuration.bossBarStackMode",
                OkConfig.ClientConfig.BarStackMode.class,
                OkConfig.CLIENT.bossBarStackMode::get, OkConfig.CLIENT.bossBarStackMode::set,
                OkConfig.ClientConfig.BarStackMode.SIDE_BY_SIDE);
        // Stack max spans 1 to 8 with literal 4, so at least one bar is always allowed.
        r.addInt("okhealthdamage.configuration.bossBarStackMax",
                OkConfig.CLIENT.bossBarStackMax::getAsInt, OkConfig.CLIENT.bossBarStackMax::set, 4, 1, 8);
        // The scale step spans 0 to 40 with literal 10, and zero lies within the span.
        r.addInt("okhealthdamage.configuration.bossBarStackSideBySideScaleStep",
                OkConfig.CLIENT.bossBarStackSideBySideScaleStep::getAsInt,
                OkConfig.CLIENT.bossBarStackSideBySideScaleStep::set, 10, 0, 40);

        r.addHeader("okhealthdamage.configuration.healthBossStyleTitle");
        // Boss bars have their own style, color and opacity values, stored whatever the inherit
        // toggles above are set to.
        r.addBarStyle("okhealthdamage.configuration.bossBarStyle",
                OkConfig.CLIENT.bossBarStyle::get, OkConfig.CLIENT.bossBarStyle::set, HealthBarStyle.SCI_FI);
        r.addEnum("okhealthdamage.configuration.bossBarColorMode",
                OkConfig.ClientConfig.BarColorMode.class,
                OkConfig.CLIENT.bossBarColorMode::get, OkConfig.CLIENT.bossBarColorMode::set,
                OkConfig.ClientConfig.BarColorMode.DEFAULT);
        r.addColor("okhealthdamage.configuration.bossBarColor",
                OkConfig.CLIENT.bossBarColor::get, OkConfig.CLIENT.bossBarColor::set, "#0D86FF");
        r.addInt("okhealthdamage.configuration.bossBarOpacity",
                OkConfig.CLIENT.bossBarOpacity::getAsInt, OkConfig.CLIENT.bossBarOpacity::set, 100, 0, 100);
        r.addColor("okhealthdamage.configuration.bossBarBgColor",
                OkConfig.CLIENT.bossBarBgColor::get, OkConfig.CLIENT.bossBarBgColor::set, "#231242");
        r.addInt("okhealthdamage.configuration.bossBarBgOpacity",
                OkConfig.CLIENT.bossBarBgOpacity::getAsInt, OkConfig.CLIENT.bossBarBgOpacity::set, 85, 0, 100);

        r.addHeader("okhealthdamage.configuration.bossSegmentsTitle");
        r.addBoolean("okhealthdamage.configuration.bossSegmentsShow",
                OkConfig.CLIENT.bossSegmentsShow::getAsBoolean, OkConfig.CLIENT.bossSegmentsShow::set, true);
        r.addInt("okhealthdamage.configuration.bossSegmentsCount",
                OkConfig.CLIENT.bossSegmentsCount::getAsInt, OkConfig.CLIENT.bossSegmentsCount::set, 4, 2, 16);
        r.addInt("okhealthdamage.configuration.bossSegmentsThickness",
                OkConfig.CLIENT.bossSegmentsThickness::getAsInt, OkConfig.CLIENT.bossSegmentsThickness::set, 1, 1, 16);
        // For boss bars, segment height spans 1 to 24 with literal 12, double the health tab's
        // upper limit of 12.
        r.addInt("okhealthdamage.configuration.bossSegmentsHeight",
                OkConfig.CLIENT.bossSegmentsHeight::getAsInt, OkConfig.CLIENT.bossSegmentsHeight::set, 12, 1, 24);
        r.addColor("okhealthdamage.configuration.bossSegmentsColor",
                OkConfig.CLIENT.bossSegmentsColor::get, OkConfig.CLIENT.bossSegmentsColor::set, "#000000");
        r.addInt("okhealthdamage.configuration.bossSegmentsOpacity",
                OkConfig.CLIENT.bossSegmentsOpacity::getAsInt, OkConfig.CLIENT.bossSegmentsOpacity::set, 65, 0, 100);

        r.addHeader("okhealthdamage.configuration.bossMobHealthTitle");
        r.addBoolean("okhealthdamage.configuration.bossBarNameTextShow",
                OkConfig.CLIENT.bossBarNameTextShow::getAsBoolean,
                OkConfig.CLIENT.bossBarNameTextShow::set, true);
        r.addEnum("okhealthdamage.configuration.bossBarNameTextFont",
                OkConfig.ClientConfig.StyleFont.class,
                OkConfig.CLIENT.bossBarNameTextFont::get,
                OkConfig.CLIENT.bossBarNameTextFont::set, OkConfig.ClientConfig.StyleFont.MINECRAFT);
        r.addEnum("okhealthdamage.configuration.bossBarNameStyleCasing",
                OkConfig.ClientConfig.StyleCasing.class,
                OkConfig.CLIENT.bossBarNameStyleCasing::get,
                OkConfig.CLIENT.bossBarNameStyleCasing::set, OkConfig.ClientConfig.StyleCasing.NORMAL);
        // Boss name text starts at MIDDLE and BELOW with bold on, unlike the health tab's LEFT
        // start with bold off.
        r.addEnum("okhealthdamage.configuration.bossBarNameTextAlignX",
                OkConfig.ClientConfig.StyleAlignX.class,
                OkConfig.CLIENT.bossBarNameTextAlignX::get,
                OkConfig.CLIENT.bossBarNameTextAlignX::set, OkConfig.ClientConfig.StyleAlignX.MIDDLE);
        r.addEnum("okhealthdamage.configuration.bossBarNameTextAlignY",
                OkConfig.ClientConfig.StyleAlignY.class,
                OkConfig.CLIENT.bossBarNameTextAlignY::get,
                OkConfig.CLIENT.bossBarNameTextAlignY::set, OkConfig.ClientConfig.StyleAlignY.BELOW);
        r.addBoolean("okhealthdamage.configuration.bossBarNameStyleBold",
                OkConfig.CLIENT.bossBarNameStyleBold::getAsBoolean,
                OkConfig.CLIENT.bossBarNameStyleBold::set, true);
        r.addBoolean("okhealthdamage.configuration.bossBarNameStyleItalic",
                OkConfig.CLIENT.bossBarNameStyleItalic::getAsBoolean,
                OkConfig.CLIENT.bossBarNameStyleItalic::set, false);
        r.addBoolean("okhealthdamage.configuration.bossBarNameStyleUnderlined",
                OkConfig.CLIENT.bossBarNameStyleUnderlined::getAsBoolean,
                OkConfig.CLIENT.bossBarNameStyleUnderlined::set, false);

        r.addHeader("okhealthdamage.configuration.bossMobHealthTitle2");
        // The literal MIN_MAX differs from the health tab's OFF, so boss health text starts
        // visible by these literals.
        r.addEnum("okhealthdamage.configuration.bossBarHealthTextShow",
                OkConfig.ClientConfig.HealthTextMode.class,
                OkConfig.CLIENT.bossBarHealthTextShow::get,
                OkConfig.CLIENT.bossBarHealthTextShow::set, OkConfig.ClientConfig.HealthTextMode.MIN_MAX);
        r.addBoolean("okhealthdamage.configuration.bossBarHealthTextShowArmor",
                OkConfig.CLIENT.bossBarHealthTextShowArmor::get,
                OkConfig.CLIENT.bossBarHealthTextShowArmor::set, false);
        r.addEnum("okhealthdamage.configuration.bossBarHealthTextFont",
                OkConfig.ClientConfig.StyleFont.class,
                OkConfig.CLIENT.bossBarHealthTextFont::get,
                OkConfig.CLIENT.bossBarHealthTextFont::set, OkConfig.ClientConfig.StyleFont.SMALL);
        // Boss health text starts at MIDDLE and ABOVE, centered like the boss name but on the
        // other side.
        r.addEnum("okhealthdamage.configuration.bossBarHealthTextAlignX",
                OkConfig.ClientConfig.StyleAlignX.class,
                OkConfig.CLIENT.bossBarHealthTextAlignX::get,
                OkConfig.CLIENT.bossBarHealthTextAlignX::set, OkConfig.ClientConfig.StyleAlignX.MIDDLE);
        r.addEnum("okhealthdamage.configuration.bossBarHealthTextAlignY",
                OkConfig.ClientConfig.StyleAlignY.class,
                OkConfig.CLIENT.bossBarHealthTextAlignY::get,
                OkConfig.CLIENT.bossBarHealthTextAlignY::set, OkConfig.ClientConfig.StyleAlignY.ABOVE);
        r.addBoolean("okhealthdamage.configuration.bossBarHealthStyleBold",
                OkConfig.CLIENT.bossBarHealthStyleBold::getAsBoolean,
                OkConfig.CLIENT.bossBarHealthStyleBold::set, false);
        r.addBoolean("okhealthdamage.configuration.bossBarHealthStyleItalic",
                OkConfig.CLIENT.bossBarHealthStyleItalic::getAsBoolean,
                OkConfig.CLIENT.bossBarHealthStyleItalic::set, false);
        r.addBoolean("okhealthdamage.configuration.bossBarHealthStyleUnderlined",
                OkConfig.CLIENT.bossBarHealthStyleUnderlined::getAsBoolean,
                OkConfig.CLIENT.bossBarHealthStyleUnderlined::set, false);

        r.addHeader("okhealthdamage.configuration.healthBossDetectTitle");
        // Tag and custom-name detection are separate booleans, with literals true and false.
        r.addBoolean("okhealthdamage.configuration.bossDetectByTag",
                OkConfig.CLIENT.bossDetectByTag::getAsBoolean, OkConfig.CLIENT.bossDetectByTag::set, true);
        r.addBoolean("okhealthdamage.configuration.bossDetectByCustomName",
                OkConfig.CLIENT.bossDetectByCustomName::getAsBoolean, OkConfig.CLIENT.bossDetectByCustomName::set, false);
        // The span runs from -1.0 to Double.MAX_VALUE with literal 100.0, the same shape as the
        // decimal threshold's span in the damage tab.
        r.addDouble("okhealthdamage.configuration.bossDetectByHealth",
                OkConfig.CLIENT.bossDetectByHealth::getAsDouble,
                OkConfig.CLIENT.bossDetectByHealth::set, 100.0, -1.0, Double.MAX_VALUE);
        // String list rows take a getter and setter for a list plus a literal List.of list.
        // List.of lists reject changes, so anything that needs to edit the literal must copy it
        // first. Entries are namespaced ids written as "namespace:path".
        r.addStringList("okhealthdamage.configuration.bossDetectBlacklist",
                OkConfig.CLIENT.bossDetectBlacklist::get,
                OkConfig.CLIENT.bossDetectBlacklist::set,
                List.of("minecraft:iron_golem"));
        // The whitelist literal also holds a single namespaced id. It is stored independently of
        // the blacklist, so nothing here stops one id from appearing in both.
        r.addStringList("okhealthdamage.configuration.bossDetectWhitelist",
                OkConfig.CLIENT.bossDetectWhitelist::get,
                OkConfig.CLIENT.bossDetectWhitelist::set,
                List.of("minecraft:elder_guardian"));
        // The literal 96.0 lies within 1.0 to 216.0, so the show range cannot go below one.
        r.addDouble("okhealthdamage.configuration.bossBarShowRange",
                OkConfig.CLIENT.bossBarShowRange::getAsDouble,
                OkConfig.CLIENT.bossBarShowRange::set, 96.0, 1.0, 216.0);

        // Called last, after every row of the boss tab has been added.
        r.placeWidgets();
    }
}

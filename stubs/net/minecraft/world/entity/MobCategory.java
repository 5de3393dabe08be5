// Stand-in for the host: entity categories.
package net.minecraft.world.entity;

public enum MobCategory { MONSTER, CREATURE, MISC }

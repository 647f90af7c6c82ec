// Stand-in for Minecraft's random source (stubs/).
package net.minecraft.util;

import java.util.Random;

public class RandomSource extends Random {
}

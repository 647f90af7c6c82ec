// Stand-in for Minecraft's block sounds (stubs/).
package net.minecraft.world.level.block;

import net.minecraft.sounds.SoundEvent;

/**
 * Holds only a break sound.
 */
public class SoundType {
    private final SoundEvent breakSound;

    public SoundType(SoundEvent breakSound) {
        this.breakSound = breakSound;
    }

    public SoundEvent getBreakSound() {
        return breakSound;
    }
}

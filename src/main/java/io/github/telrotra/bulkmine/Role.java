/*
 * Defines the three tool roles, with lowercase serialized names and a lookup back from them.
 */
package io.github.telrotra.bulkmine;

import java.util.EnumSet;
import java.util.Locale;
import java.util.Set;

/** The three tool roles the mod knows about. */
public enum Role {
    PICKAXE,
    AXE,
    SHOVEL;

    public static final Set<Role> ALL = EnumSet.allOf(Role.class);

    public String serialized() {
        return name().toLowerCase(Locale.ROOT);
    }

    /**
     * Matching ignores case, so "Axe" gives AXE; unknown names give null.
     */
    public static Role byName(String name) {
        for (Role role : values()) {
            if (role.serialized().equals(name.toLowerCase(Locale.ROOT))) {
                return role;
            }
        }
        return null;
    }
}

// Stand-in for Fabric API's packet sender (stubs/): a type only.
package net.fabricmc.fabric.api.networking.v1;

public interface PacketSender {
}

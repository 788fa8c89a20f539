// Stand-in for Minecraft (client): a mouse button at a point (0 left, 1 right).
package net.minecraft.client.input;

public record MouseButtonEvent(double x, double y, int button) {}

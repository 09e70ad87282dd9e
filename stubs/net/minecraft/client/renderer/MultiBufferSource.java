// Stand-in for Minecraft 1.21.1's MultiBufferSource: plain, labels are recorded by Font.
package net.minecraft.client.renderer;

public interface MultiBufferSource {
    class BufferSource implements MultiBufferSource {
        public void endBatch() {
        }
    }
}

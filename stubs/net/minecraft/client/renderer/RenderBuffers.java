// Stand-in for the host: the client's buffers.
package net.minecraft.client.renderer;

public class RenderBuffers {
    private MultiBufferSource.BufferSource bufferSource;

    /**
     * Null until set, unlike the game's.
     */
    public MultiBufferSource.BufferSource bufferSource() {
        return bufferSource;
    }

    public void setBufferSource(MultiBufferSource.BufferSource bufferSource) {
        this.bufferSource = bufferSource;
    }
}

// Stand-in for the host: where world drawing goes; the buffer source records it as readable lines.
package net.minecraft.client.renderer;

import java.util.List;

public interface MultiBufferSource {
    class BufferSource implements MultiBufferSource {
        private final List<String> drawn;

        public BufferSource(List<String> drawn) {
            this.drawn = drawn;
        }

        public void record(String line) {
            drawn.add(line);
        }

        public void endBatch() {
        }
    }
}

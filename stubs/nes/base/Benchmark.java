// Stand-in for the emulator core's benchmark; with no frames drawn here it never ends.
package nes.base;

public class Benchmark {
    private final String name;

    public Benchmark(String name, int steps, BenchmarkCallback callback) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public interface BenchmarkCallback {
        void onBenchmarkEnded(Benchmark benchmark, int numFrames, long totalTime);

        void onBenchmarkReset(Benchmark benchmark);
    }
}

// Stand-in for the host platform, which can't be had here: only what this project calls.
package kd.bos.entity;

public enum FeatureOption {
    Copyable(1);

    private final int value;

    FeatureOption(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}

// Stand-in for the host platform, which can't be had here: only what this project calls.
package kd.bos.algo;

public enum DataType {
    StringType, DateType, BigDecimalType
}

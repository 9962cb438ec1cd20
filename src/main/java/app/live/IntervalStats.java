/*
 * Holds one immutable set of interval statistics (average, minimum, maximum, standard deviation
 * and the 50th, 95th and 99th percentiles) as nullable Doubles, with value-based equality, hashing
 * and a readable text form.
 */
package app.live;

public final class IntervalStats {
    public final Double avg;
    public final Double min;
    public final Double max;
    public final Double stdDev;
    public final Double p50;
    public final Double p95;
    public final Double p99;

    public IntervalStats(Double avg, Double min, Double max, Double stdDev, Double p50, Double p95, Double p99) {
        this.avg = avg;
        this.min = min;
        this.max = max;
        this.stdDev = stdDev;
        this.p50 = p50;
        this.p95 = p95;
        this.p99 = p99;
    }

    @Override
    public final boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof IntervalStats)) return false;

        IntervalStats other = (IntervalStats) o;
        return I2.h_2.a(this.avg, other.avg)
                && I2.h_2.a(this.min, other.min)
                && I2.h_2.a(this.max, other.max)
                && I2.h_2.a(this.stdDev, other.stdDev)
                && I2.h_2.a(this.p50, other.p50)
                && I2.h_2.a(this.p95, other.p95)
                && I2.h_2.a(this.p99, other.p99);
    }

    @Override
    public final int hashCode() {
        int result = (this.avg == null ? 0 : this.avg.hashCode());
        result = 31 * result + (this.min == null ? 0 : this.min.hashCode());
        result = 31 * result + (this.max == null ? 0 : this.max.hashCode());
        result = 31 * result + (this.stdDev == null ? 0 : this.stdDev.hashCode());
        result = 31 * result + (this.p50 == null ? 0 : this.p50.hashCode());
        result = 31 * result + (this.p95 == null ? 0 : this.p95.hashCode());
        result = 31 * result + (this.p99 == null ? 0 : this.p99.hashCode());
        return result;
    }

    @Override
    public final String toString() {
        return "IntervalStats(avg=" + this.avg
                + ", min=" + this.min
                + ", max=" + this.max
                + ", stdDev=" + this.stdDev
                + ", p50=" + this.p50
                + ", p95=" + this.p95
                + ", p99=" + this.p99 + ")";
    }
}

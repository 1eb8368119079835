// Stand-in for the host platform, which can't be had here: only what this project calls.
package kd.bos.orm.query;

/** A condition on a field path: "=", "!=" or "in" (an array or a collection). */
public class QFilter {

    final String property;

    final String cp;

    final Object value;

    public QFilter(String property, String cp, Object value) {
        this.property = property;
        this.cp = cp;
        this.value = value;
    }

    public QFilter[] toArray() {
        return new QFilter[] { this };
    }
}

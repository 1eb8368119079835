// Stand-in for the host platform, which can't be had here: only what this project calls.
package kd.bos.entity;

/** A basedata entity: its records carry a number and a name. */
public class BasedataEntityType extends MainEntityType {

    public BasedataEntityType(String name) {
        super(name);
    }

    public String getNumberProperty() {
        return "number";
    }

    public String getNameProperty() {
        return "name";
    }
}

// Stands in for chihane.jdaddressselector's Street (an address picker library no registry serves): one
// entry of its level, as the area API names it.
package chihane.jdaddressselector.model;

public class Street {
    public int id;
    public String name;
}

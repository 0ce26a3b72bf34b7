// Stands in for chihane.jdaddressselector's City (an address picker library no registry serves): one
// entry of its level, as the area API names it.
package chihane.jdaddressselector.model;

public class City {
    public int id;
    public String name;
}

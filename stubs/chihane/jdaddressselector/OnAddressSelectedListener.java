// Stands in for chihane.jdaddressselector's OnAddressSelectedListener (an address picker library
// no registry serves): told the chosen levels once the picker reaches a level with no entries.
package chihane.jdaddressselector;

import chihane.jdaddressselector.model.City;
import chihane.jdaddressselector.model.County;
import chihane.jdaddressselector.model.Province;
import chihane.jdaddressselector.model.Street;

public interface OnAddressSelectedListener {
    void onAddressSelected(Province province, City city, County county, Street street);
}

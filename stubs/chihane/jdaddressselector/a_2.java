// Stands in for chihane.jdaddressselector's address provider (an address picker library no
// registry serves): loads each level's entries and hands them to the callback.
package chihane.jdaddressselector;

import java.util.List;

import chihane.jdaddressselector.model.City;
import chihane.jdaddressselector.model.County;
import chihane.jdaddressselector.model.Province;
import chihane.jdaddressselector.model.Street;

public interface a_2 {

    void a(a_3<Province> callback);

    void a(int provinceId, a_3<City> callback);

    void b(int cityId, a_3<County> callback);

    void c(int countyId, a_3<Street> callback);

    interface a_3<T> {
        /** The level's entries; null or empty ends the picking. */
        void a(List<T> data);
    }
}

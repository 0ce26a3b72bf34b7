// Stands in for chihane.jdaddressselector's AddressProvider (an address picker library no
// registry serves): loads each level's entries and hands them to the receiver.
package chihane.jdaddressselector;

import java.util.List;

import chihane.jdaddressselector.model.City;
import chihane.jdaddressselector.model.County;
import chihane.jdaddressselector.model.Province;
import chihane.jdaddressselector.model.Street;

public interface AddressProvider {

    void provideProvinces(AddressReceiver<Province> callback);

    void provideCitiesWith(int provinceId, AddressReceiver<City> callback);

    void provideCountiesWith(int cityId, AddressReceiver<County> callback);

    void provideStreetsWith(int countyId, AddressReceiver<Street> callback);

    interface AddressReceiver<T> {
        /** The level's entries; null or empty ends the picking. */
        void send(List<T> data);
    }
}

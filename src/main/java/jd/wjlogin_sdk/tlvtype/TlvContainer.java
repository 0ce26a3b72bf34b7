package jd.wjlogin_sdk.tlvtype;

import java.util.ArrayList;
import java.util.List;

/**
 * The records of one answer, in the order they were read.
 */
public class TlvContainer {
    private final List<Object> tlvs = new ArrayList<>();

    public void add(Object tlv) {
        tlvs.add(tlv);
    }

    /** The first record of the given type, or null when the answer has none. */
    public <T> T get(Class<T> type) {
        // A linear scan in read order, so when two records share a type, the first one read wins.
        for (Object tlv : tlvs) {
            if (type.isInstance(tlv)) {
                return type.cast(tlv);
            }
        }
        return null;
    }
}

/*
 * Value type for a province: its id and name plus a mutable list of package records. read rebuilds
 * one from a DataInputStream in a fixed layout: an int id, a UTF name, an int record count, then
 * for each record an int type followed by ten UTF strings in PackageRecord constructor order.
 * Equality uses id and name, while hashCode and ordering use only the id.
 */
package com.opera.max.core.traffic_package.china_telecom;

import com.opera.max.core.util.ReflectUtils;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public final class Province implements Comparable {
    public final int id;
    public final String name;
    public final List<PackageRecord> records = new ArrayList<PackageRecord>();

    @Override
    public final int compareTo(Object o) {
        Province prov = (Province) o;
        // Sorts by descending id: with ids 3 and 7, 3.compareTo(7) returns 1, so 7 comes first.
        return prov.id == id ? 0 : prov.id > id ? 1 : -1;
    }

    public Province(int id, String name) {
        this.id = id;
        this.name = name;
    }

    static Province read(DataInputStream input) throws IOException {
        Province province;

        int id = input.readInt();
        String name = input.readUTF();
        province = new Province(id, name);

        // A count of zero yields a province with no records.
        int count = input.readInt();
        for (int i = 0; i < count; ++i) {
            int type = input.readInt();
            String title = input.readUTF();
            String summary = input.readUTF();
            String detail = input.readUTF();
            String unit = input.readUTF();
            String amount = input.readUTF();
            String currency = input.readUTF();
            String startTime = input.readUTF();
            String endTime = input.readUTF();
            String url = input.readUTF();
            String remark = input.readUTF();

            // Each record points back to the province being built.
            PackageRecord productValues = new PackageRecord(type, title, summary, detail, unit, amount, currency, startTime, endTime, url, remark, province);
            province.addRecord(productValues);
        }

        return province;
    }

    public final void addRecord(PackageRecord productValues) {
        records.add(productValues);
    }

    @Override
    public final boolean equals(Object obj) {
        boolean flag = true;
        if (obj != this) {
            if (!(obj instanceof Province)) {
                flag = false;
            } else {
                Province prov = (Province) obj;
                // Both id and name must match, so two provinces with the same id but different
                // names are unequal.
                if (prov.id != id || !prov.name.equals(name)) {
                    flag = false;
                }
            }
        }
        return flag;
    }

    @Override
    public final int hashCode() {
        // Equal provinces share an id, so hashing on the id alone stays consistent with equals.
        return id;
    }

    @Override
    public final String toString() {
        return ReflectUtils.toDebugString(this);
    }
}

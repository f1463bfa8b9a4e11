// Stand-in data for the city suggestion and the insurance calculation: the cities the stand-ins
// know, with their KLADR and OKATO codes, region, vehicle region code and the territorial
// coefficient of the insurance tariff.
package server.osago;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public final class Cities {
    private Cities() {
    }

    public static final class City {
        public final String name;
        public final String kladr;
        public final String okato;
        public final String region;
        public final String regionKladr;
        public final String autoCode;
        /** The territorial coefficient (KT) of the tariff. */
        public final double territory;

        City(String name, String kladr, String okato, String region, String autoCode, double territory) {
            this.name = name;
            this.kladr = kladr;
            this.okato = okato;
            this.region = region;
            this.regionKladr = kladr.substring(0, 2) + "00000000000";
            this.autoCode = autoCode;
            this.territory = territory;
        }
    }

    public static final List<City> ALL = List.of(
            new City("Москва", "7700000000000", "45000000000", "Москва", "77", 1.8),
            new City("Санкт-Петербург", "7800000000000", "40000000000", "Санкт-Петербург", "78", 1.64),
            new City("Казань", "1600000100000", "92401000000", "Татарстан", "16", 1.52),
            new City("Калининград", "3900000100000", "27401000000", "Калининградская обл.", "39", 1.14),
            new City("Калуга", "4000000100000", "29401000000", "Калужская обл.", "40", 1.24),
            new City("Екатеринбург", "6600000100000", "65401000000", "Свердловская обл.", "66", 1.72),
            new City("Новосибирск", "5400000100000", "50401000000", "Новосибирская обл.", "54", 1.72),
            new City("Нижний Новгород", "5200000100000", "22401000000", "Нижегородская обл.", "52", 1.64),
            new City("Краснодар", "2300000100000", "03401000000", "Краснодарский край", "23", 1.56),
            new City("Красноярск", "2400000100000", "04401000000", "Красноярский край", "24", 1.56),
            new City("Самара", "6300000100000", "36401000000", "Самарская обл.", "63", 1.6),
            new City("Ростов-на-Дону", "6100000100000", "60401000000", "Ростовская обл.", "61", 1.56));

    /** The cities whose name starts with input, ignoring case; none for a blank input. */
    public static List<City> startingWith(String input) {
        List<City> found = new ArrayList<>();
        String prefix = input == null ? "" : input.trim().toLowerCase(Locale.ROOT);
        if (prefix.isEmpty()) {
            return found;
        }
        for (City city : ALL) {
            if (city.name.toLowerCase(Locale.ROOT).startsWith(prefix)) {
                found.add(city);
            }
        }
        return found;
    }

    /** The city of a KLADR code, or null. */
    public static City byKladr(String kladr) {
        for (City city : ALL) {
            if (city.kladr.equals(kladr)) {
                return city;
            }
        }
        return null;
    }
}

// Stand-in for the program's city suggestion call (POST /osago/suggest-city on the users API's host,
// see UsersServer): finds the cities of Cities whose name starts with the typed letters.
package server.osago;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

public final class CitySuggest {
    private CitySuggest() {
    }

    public static String answer(String body) {
        JsonObject request = JsonParser.parseString(body).getAsJsonObject();
        String input = request.has("input") && !request.get("input").isJsonNull() ? request.get("input").getAsString() : "";
        JsonArray cities = new JsonArray();
        for (Cities.City city : Cities.startingWith(input)) {
            JsonObject item = new JsonObject();
            item.addProperty("city", city.name);
            item.addProperty("city_kladr", city.kladr);
            item.addProperty("city_okato", city.okato);
            item.addProperty("region", city.region);
            item.addProperty("region_kladr", city.regionKladr);
            item.addProperty("region_auto_code", city.autoCode);
            cities.add(item);
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("error_code", 0);
        answer.add("cities", cities);
        return answer.toString();
    }
}

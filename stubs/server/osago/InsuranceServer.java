// Stand-in for the insurance calculation API (InsappApiClient; GET insurers, POST offers/fast and
// offers/full) and for the buy page each full offer links to: keeps each calculation by its request
// id and works out every insurer's price from the form's data with the tariff's coefficients
// (insurer's base rate, territory of use, engine power, drivers' age and experience or unlimited
// drivers). Start it with
// InsuranceServer.start(port) and point the app at getBaseUrl() through the system property
// app.ray.smartdriver.osago.insapp.baseUrl.
package server.osago;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.time.LocalDate;
import java.time.Period;
import java.time.format.DateTimeFormatter;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import server.LocalServer;

public class InsuranceServer extends LocalServer {

    private static final DateTimeFormatter DATE = DateTimeFormatter.ofPattern("dd.MM.yyyy");

    /** An insurer: its id, name, base rate (roubles) and whether its full check needs an SMS code. */
    public static final class Insurer {
        public final int id;
        public final String name;
        public final int baseRate;
        public final boolean smsCheck;

        Insurer(int id, String name, int baseRate, boolean smsCheck) {
            this.id = id;
            this.name = name;
            this.baseRate = baseRate;
            this.smsCheck = smsCheck;
        }
    }

    public static final List<Insurer> INSURERS = List.of(
            new Insurer(1, "Альфа", 4390, false),
            new Insurer(2, "Ингосстрах", 4520, false),
            new Insurer(3, "Ренессанс", 4210, false),
            new Insurer(4, "Росгосстрах", 4650, true),
            new Insurer(5, "Согласие", 4300, false),
            new Insurer(6, "Тинькофф", 4120, false),
            new Insurer(7, "ВСК", 4480, false),
            new Insurer(8, "Zetta", 4050, false));

    /** A calculation: the form's data of its request and the price of each insurer asked. */
    public static final class Calculation {
        public final JsonObject request;
        public final Map<Integer, Long> prices = new LinkedHashMap<>();

        Calculation(JsonObject request) {
            this.request = request;
        }
    }

    private final Map<String, Calculation> calculations = new LinkedHashMap<>();

    public static InsuranceServer start(int port) throws IOException {
        InsuranceServer server = new InsuranceServer();
        server.listen(port);
        return server;
    }

    public synchronized Calculation getCalculation(String requestId) {
        return calculations.get(requestId);
    }

    @Override
    protected void register() {
        get("/insurers", path -> insurers());
        post("/offers/fast", body -> fastOffer(JsonParser.parseString(body).getAsJsonObject()));
        post("/offers/full", body -> fullOffer(JsonParser.parseString(body).getAsJsonObject()));
        page("/buy/", this::buy);
    }

    /** The buy page of an offer ("requestId-insurerId"): the insurer and its price for that calculation. */
    private synchronized String buy(String method, String path, String body) throws IOException {
        String buyId = path.substring("/buy/".length());
        int dash = buyId.lastIndexOf('-');
        Calculation calculation = dash < 0 ? null : calculations.get(buyId.substring(0, dash));
        Insurer insurer = insurer(buyId.substring(dash + 1));
        Long price = calculation == null ? null : calculation.prices.get(insurer.id);
        if (price == null) {
            throw new IOException("No offer " + buyId);
        }
        return "<html><body><h1>ОСАГО: " + insurer.name + "</h1><p>" + price + " ₽</p></body></html>";
    }

    private String insurers() {
        JsonArray list = new JsonArray();
        for (Insurer insurer : INSURERS) {
            JsonObject item = new JsonObject();
            item.addProperty("id", insurer.id);
            item.addProperty("name", insurer.name);
            item.addProperty("sms_check", insurer.smsCheck);
            list.add(item);
        }
        return list.toString();
    }

    /**
     * The request without an insurer opens (or renews) the calculation; one with an insurer gets
     * that insurer's price for it.
     */
    private synchronized String fastOffer(JsonObject request) {
        String requestId = required(request, "request_id");
        String insurerId = text(request, "insurer");
        if (insurerId == null || insurerId.isEmpty()) {
            price(request, null);
            calculations.put(requestId, new Calculation(request));
            return "{}";
        }
        Calculation calculation = calculations.computeIfAbsent(requestId, id -> new Calculation(request));
        Insurer insurer = insurer(insurerId);
        long price = price(request, insurer);
        calculation.prices.put(insurer.id, price);
        JsonObject offer = new JsonObject();
        offer.addProperty("price", String.valueOf(price));
        offer.addProperty("insurer", insurer.id);
        offer.addProperty("bonus", price / 10.0);
        return offer.toString();
    }

    /** The full check prices the short request it carries (previous_data) and gives a buy link. */
    private synchronized String fullOffer(JsonObject request) {
        JsonObject fast = JsonParser.parseString(required(request, "previous_data")).getAsJsonObject();
        Insurer insurer = insurer(required(request, "insurer"));
        required(request.getAsJsonObject("owner"), "passport_num");
        Calculation calculation = calculations.computeIfAbsent(required(request, "request_id"), id -> new Calculation(fast));
        long price = price(fast, insurer);
        calculation.prices.put(insurer.id, price);
        String buyId = required(request, "request_id") + "-" + insurer.id;
        JsonObject offer = new JsonObject();
        offer.addProperty("price", String.valueOf(price));
        offer.addProperty("insurer", insurer.id);
        offer.addProperty("buy_id", buyId);
        offer.addProperty("buy_link", getBaseUrl() + "buy/" + buyId);
        offer.addProperty("bonus", price / 10.0);
        return offer.toString();
    }

    /** base rate x territory x power x drivers; with no insurer, only checks the data. */
    private long price(JsonObject request, Insurer insurer) {
        required(request, "brand");
        required(request, "model");
        Cities.City city = Cities.byKladr(required(request, "city_use_kladr"));
        if (city == null) {
            throw new IllegalArgumentException("unknown city_use_kladr");
        }
        int power = Integer.parseInt(required(request, "power"));
        LocalDate from = LocalDate.parse(required(request, "date_from"), DATE);
        double drivers = drivers(request.getAsJsonObject("drivers"), from);
        if (insurer == null) {
            return 0;
        }
        return Math.round(insurer.baseRate * city.territory * powerCoefficient(power) * drivers);
    }

    static double powerCoefficient(int power) {
        if (power <= 50) return 0.6;
        if (power <= 70) return 1.0;
        if (power <= 100) return 1.1;
        if (power <= 120) return 1.2;
        if (power <= 150) return 1.4;
        return 1.6;
    }

    /** No drivers named: unlimited drivers (2.32); else the highest age-and-experience coefficient. */
    static double drivers(JsonObject drivers, LocalDate from) {
        if (drivers == null || drivers.size() == 0) {
            return 2.32;
        }
        double highest = 0;
        for (Map.Entry<String, JsonElement> entry : drivers.entrySet()) {
            JsonObject driver = entry.getValue().getAsJsonObject();
            int age = Period.between(LocalDate.parse(required(driver, "birthdate"), DATE), from).getYears();
            int experience = Period.between(LocalDate.parse(required(driver, "license_from"), DATE), from).getYears();
            double coefficient = age < 22 ? (experience < 3 ? 1.87 : 1.63) : (experience < 3 ? 1.66 : 1.0);
            highest = Math.max(highest, coefficient);
        }
        return highest;
    }

    private static Insurer insurer(String id) {
        for (Insurer insurer : INSURERS) {
            if (String.valueOf(insurer.id).equals(id)) {
                return insurer;
            }
        }
        throw new IllegalArgumentException("unknown insurer " + id);
    }

    private static String text(JsonObject object, String name) {
        JsonElement value = object == null ? null : object.get(name);
        return value == null || value.isJsonNull() ? null : value.getAsString();
    }

    private static String required(JsonObject object, String name) {
        String value = text(object, name);
        if (value == null || value.isEmpty()) {
            throw new IllegalArgumentException("missing " + name);
        }
        return value;
    }
}

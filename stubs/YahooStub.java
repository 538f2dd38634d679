// Stand-in for Yahoo's retired weather feed (weather.yahooapis.com/forecastrss) and YQL service
// (query.yahooapis.com/v1/public/yql: geo.places and flickr.places), answering from its own small
// table of places. Start: java stubs/YahooStub.java PORT, and point the JVM's http.proxyHost and
// http.proxyPort at it: the app's URLs stay as written and arrive here as absolute URLs.
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class YahooStub {
	/** One place of the table; temperatures in °C, each forecast day as day, date, low, high, text, code. */
	public static final class Place {
		public final String name, country, woeid, text, sunrise, sunset;
		public final double latitude, longitude;
		public final int code, temp, windDirection, windSpeed, humidity;
		public final String[][] forecast;

		Place(String name, String country, String woeid, double latitude, double longitude, String text,
				int code, int temp, int windDirection, int windSpeed, int humidity, String sunrise,
				String sunset, String[]... forecast) {
			this.name = name;
			this.country = country;
			this.woeid = woeid;
			this.latitude = latitude;
			this.longitude = longitude;
			this.text = text;
			this.code = code;
			this.temp = temp;
			this.windDirection = windDirection;
			this.windSpeed = windSpeed;
			this.humidity = humidity;
			this.sunrise = sunrise;
			this.sunset = sunset;
			this.forecast = forecast;
		}
	}

	public static final Place[] PLACES = {
		new Place("Seoul", "South Korea", "1132599", 37.5665, 126.9780, "Cloudy", 26, 4, 200, 11, 60,
				"7:40 am", "5:15 pm", new String[] { "Wed", "16 Dec 2026", "-2", "6", "Sunny", "32" },
				new String[] { "Thu", "17 Dec 2026", "-4", "3", "Snow Showers", "46" }),
		new Place("Busan", "South Korea", "1132447", 35.1796, 129.0756, "Partly Cloudy", 30, 9, 45, 18, 45,
				"7:25 am", "5:20 pm", new String[] { "Wed", "16 Dec 2026", "3", "11", "Fair", "34" },
				new String[] { "Thu", "17 Dec 2026", "2", "10", "Light Rain", "11" }),
		new Place("London", "United Kingdom", "44418", 51.5072, -0.1276, "Light Rain", 11, 10, 270, 24, 85,
				"8:02 am", "3:52 pm", new String[] { "Wed", "16 Dec 2026", "6", "11", "Showers", "11" },
				new String[] { "Thu", "17 Dec 2026", "4", "8", "Foggy", "20" }),
		new Place("New York", "United States", "2459115", 40.7128, -74.0060, "Mostly Cloudy", 28, 3, 315, 16, 55,
				"7:14 am", "4:29 pm", new String[] { "Wed", "16 Dec 2026", "-1", "5", "Cloudy", "26" },
				new String[] { "Thu", "17 Dec 2026", "0", "7", "Sunny", "32" }),
	};

	private static final Pattern TEXT = Pattern.compile("text=\"([^\"]*)\"");
	private static final Pattern LAT_LON = Pattern.compile("lat=(\\S+) and lon=(\\S+)");

	public static HttpServer start(int port) throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", YahooStub::handle);
		server.start();
		return server;
	}

	public static void main(String[] args) throws IOException {
		HttpServer server = start(Integer.parseInt(args[0]));
		System.out.println("Yahoo stand-in on port " + server.getAddress().getPort());
	}

	private static void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		Map<String, String> query = parameters(exchange.getRequestURI().getRawQuery());
		String q = query.getOrDefault("q", "");
		String body;
		if (path.endsWith("/forecastrss")) {
			body = feed(byWoeid(query.get("w")), "f".equals(query.get("u")));
		} else if (path.endsWith("/yql") && q.contains("flickr.places")) {
			Matcher m = LAT_LON.matcher(q);
			Place near = m.find() ? nearest(Double.parseDouble(m.group(1)), Double.parseDouble(m.group(2))) : null;
			body = results(near == null ? "" : "<place woe_name=\"" + near.name + "\" woeid=\"" + near.woeid + "\"/>");
		} else if (path.endsWith("/yql") && q.contains("geo.places")) {
			Matcher m = TEXT.matcher(q);
			String text = m.find() ? m.group(1) : null;
			StringBuilder places = new StringBuilder();
			// Only exact, case-insensitive name matches from the four table places come back. Real
			// YQL geo.places searched every known place and could return several candidates for
			// one text.
			for (Place place : PLACES)
				if (place.name.equalsIgnoreCase(text))
					places.append("<place><woeid>").append(place.woeid).append("</woeid><name>")
							.append(place.name).append("</name></place>");
			body = results(places.toString());
		} else {
			exchange.sendResponseHeaders(404, -1);
			exchange.close();
			return;
		}
		byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "text/xml; charset=UTF-8");
		exchange.sendResponseHeaders(200, bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
	}

	private static Map<String, String> parameters(String rawQuery) {
		Map<String, String> map = new HashMap<>();
		if (rawQuery != null)
			for (String pair : rawQuery.split("&")) {
				int eq = pair.indexOf('=');
				if (eq > 0)
					map.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
			}
		return map;
	}

	private static Place byWoeid(String woeid) {
		for (Place place : PLACES)
			if (place.woeid.equals(woeid))
				return place;
		return null;
	}

	private static Place nearest(double latitude, double longitude) {
		Place best = null;
		double bestDistance = Double.MAX_VALUE;
		for (Place place : PLACES) {
			double distance = Math.pow(place.latitude - latitude, 2) + Math.pow(place.longitude - longitude, 2);
			if (distance < bestDistance) {
				best = place;
				bestDistance = distance;
			}
		}
		return best;
	}

	private static String results(String places) {
		return "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<query xmlns:yahoo=\"http://www.yahooapis.com/v1/base.rng\">"
				+ "<results>" + places + "</results></query>";
	}

	private static String feed(Place place, boolean fahrenheit) {
		StringBuilder rss = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<rss version=\"2.0\" "
				+ "xmlns:yweather=\"http://xml.weather.yahoo.com/ns/rss/1.0\"><channel>");
		if (place == null)
			return rss.append("<title>Yahoo! Weather - Error</title><item><title>City not found</title></item>"
					+ "</channel></rss>").toString();
		// Visibility, pressure and rising are the same fixed values for every place, and the wind
		// speed stays in km/h even with u=f. The real feed reported measured values, gave speed in
		// mph for u=f, and also carried elements this stub omits, such as yweather:units and
		// geo:lat/geo:long.
		rss.append("<title>Yahoo! Weather - ").append(place.name).append("</title>")
				.append("<yweather:location city=\"").append(place.name).append("\" region=\"\" country=\"")
				.append(place.country).append("\"/>")
				.append("<yweather:wind chill=\"").append(temp(place.temp, fahrenheit)).append("\" direction=\"")
				.append(place.windDirection).append("\" speed=\"").append(place.windSpeed).append("\"/>")
				.append("<yweather:atmosphere humidity=\"").append(place.humidity)
				.append("\" visibility=\"10\" pressure=\"1015\" rising=\"0\"/>")
				.append("<yweather:astronomy sunrise=\"").append(place.sunrise).append("\" sunset=\"")
				.append(place.sunset).append("\"/>")
				.append("<item><title>Conditions for ").append(place.name).append("</title>")
				.append("<yweather:condition text=\"").append(place.text).append("\" code=\"").append(place.code)
				.append("\" temp=\"").append(temp(place.temp, fahrenheit)).append("\" date=\"")
				.append(place.forecast[0][0]).append(", ").append(place.forecast[0][1]).append("\"/>");
		for (String[] day : place.forecast)
			rss.append("<yweather:forecast day=\"").append(day[0]).append("\" date=\"").append(day[1])
					.append("\" low=\"").append(temp(Integer.parseInt(day[2]), fahrenheit)).append("\" high=\"")
					.append(temp(Integer.parseInt(day[3]), fahrenheit)).append("\" text=\"").append(day[4])
					.append("\" code=\"").append(day[5]).append("\"/>");
		return rss.append("</item></channel></rss>").toString();
	}

	private static long temp(int celsius, boolean fahrenheit) {
		return fahrenheit ? Math.round(celsius * 9 / 5.0 + 32) : celsius;
	}
}

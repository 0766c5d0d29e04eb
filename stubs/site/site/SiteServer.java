/*
 * Answers each request by taking the page name from the last path segment, merging query and form
 * fields into one map, and looking up the account by the PHPSESSID field. Under the server's lock,
 * it writes XML elements for that page into a single response element. login.php works without a
 * session, unknown pages get 404 with an empty response, and every other listed page needs a live
 * session or answers an Error element. Accounts, sessions and one id counter, shared by new groups
 * and new contacts, live in memory. Tests may seed account maps directly and call expireSessions
 * or set down between requests.
 */
package site;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Stand-in for the app's web site, which can't be had here: a small HTTP server on the JDK's
 * com.sun.net.httpserver with its data in memory. It serves the paths that the app calls, reads
 * the fields that it sends and answers the XML that it parses. The SMS gateway behind the site is
 * not rebuilt: a message is recorded and printed, as sent now or as due later.
 */
public class SiteServer {
	/** The site's locations, in the order of the app's city_array. */
	public static final String[] LOCATIONS = { "Ahmedabad", "Bangalore", "Chennai", "Daman & Diu",
			"Delhi", "Hyderabad", "Kolkata", "Mumbai", "Pune" };

	public static class Account {
		public final String password;
		public final Map<Integer, String> groups = new LinkedHashMap<Integer, String>();
		public final Map<Integer, Contact> contacts = new LinkedHashMap<Integer, Contact>();
		public final List<Sms> messages = new ArrayList<Sms>();

		Account(String password) {
			this.password = password;
		}
	}

	public static class Contact {
		public String name, mobile, email = "", gender = "";
		public int groupId, location = -1;
	}

	public static class Sms {
		public final String number, text, due;

		Sms(String number, String text, String due) {
			this.number = number;
			this.text = text;
			this.due = due;
		}
	}

	private final HttpServer server;
	private final Map<String, Account> accounts = new HashMap<String, Account>();
	private final Map<String, Account> sessions = new HashMap<String, Account>();
	private int nextId = 1;
	/** A page that the site closes the connection on unanswered, as when it fails (null: none). */
	public volatile String down;

	/** Starts the site on 127.0.0.1 at the given port (0: a free one). */
	public SiteServer(int port) throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", this::handle);
		server.start();
	}

	/** The address that the app's fullonsms.url takes. */
	public String url() {
		return "http://127.0.0.1:" + server.getAddress().getPort() + "/msite/";
	}

	public synchronized Account addAccount(String mobile, String password) {
		Account account = new Account(password);
		accounts.put(mobile, account);
		return account;
	}

	public synchronized Account account(String mobile) {
		return accounts.get(mobile);
	}

	/** Forgets every session, as when the site's sessions expire. */
	public synchronized void expireSessions() {
		sessions.clear();
	}

	public void stop() {
		server.stop(0);
	}

	private void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		String page = path.substring(path.lastIndexOf('/') + 1);
		if (page.equals(down)) {
			exchange.close();
			return;
		}
		Map<String, String> in = new HashMap<String, String>();
		parse(exchange.getRequestURI().getRawQuery(), "UTF-8", in);
		String type = exchange.getRequestHeaders().getFirst("Content-Type");
		String charset = type != null && type.contains("charset=")
				? type.substring(type.indexOf("charset=") + 8) : "ISO-8859-1";
		parse(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.ISO_8859_1), charset, in);
		StringBuilder out = new StringBuilder();
		int status = 200;
		synchronized (this) {
			Account account = sessions.get(in.get("PHPSESSID"));
			if (page.equals("login.php")) {
				login(in, out);
			} else if (!isPage(page)) {
				status = 404;
			} else if (account == null) {
				element(out, "Error", "User not logged in");
			} else if (page.equals("GetGroupXml.php")) {
				groups(account, out);
			} else if (page.equals("CreateGroupXml.php")) {
				saveGroup(account, in, out);
			} else if (page.equals("contactsXml.php")) {
				contacts(account, in, out);
			} else if (page.equals("ContactDetailsXml.php")) {
				contactDetails(account, in, out);
			} else if (page.equals("AddContactXml.php")) {
				saveContact(account, in, out);
			} else if (page.equals("LocationsXml.php")) {
				locations(out);
			} else {
				sendSms(account, in, out);
			}
		}
		byte[] body = ("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<response>\n" + out + "</response>\n")
				.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "text/xml; charset=UTF-8");
		exchange.sendResponseHeaders(status, body.length);
		try (OutputStream os = exchange.getResponseBody()) {
			os.write(body);
		}
	}

	private static boolean isPage(String page) {
		return List.of("GetGroupXml.php", "CreateGroupXml.php", "contactsXml.php", "ContactDetailsXml.php",
				"AddContactXml.php", "LocationsXml.php", "home.php").contains(page);
	}

	private static void parse(String query, String charset, Map<String, String> into) throws IOException {
		if (query == null || query.isEmpty())
			return;
		for (String pair : query.split("&")) {
			int eq = pair.indexOf('=');
			String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), charset);
			into.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), charset));
		}
	}

	private static void element(StringBuilder out, String name, String text) {
		String escaped = text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
		out.append('<').append(name).append('>').append(escaped).append("</").append(name).append(">\n");
	}

	private static String value(Map<String, String> in, String key) {
		String value = in.get(key);
		return value == null ? "" : value.trim();
	}

	private static int number(String value, int otherwise) {
		try {
			return Integer.parseInt(value);
		} catch (NumberFormatException e) {
			return otherwise;
		}
	}

	/** Opens a session for a mobile number and password; null for a wrong pair. */
	public synchronized String login(String mobile, String password) {
		Account account = accounts.get(mobile);
		if (account == null || !account.password.equals(password))
			return null;
		String sid = UUID.randomUUID().toString().replace("-", "");
		sessions.put(sid, account);
		return sid;
	}

	private void login(Map<String, String> in, StringBuilder out) {
		String sid = login(value(in, "MobileNoLogin"), in.get("LoginPassword"));
		if (sid == null)
			element(out, "Error", "Invalid Mobile No or Password");
		else
			element(out, "sessionid", sid);
	}

	private void groups(Account account, StringBuilder out) {
		element(out, "groupid", "0");
		element(out, "groupvalue", "Select Group");
		if (account.groups.isEmpty()) {
			element(out, "groupid", "0");
			element(out, "groupvalue", "No Groups Found");
		}
		for (Map.Entry<Integer, String> group : account.groups.entrySet()) {
			element(out, "groupid", group.getKey().toString());
			element(out, "groupvalue", group.getValue());
		}
	}

	private void saveGroup(Account account, Map<String, String> in, StringBuilder out) {
		String name = value(in, "GName");
		int gid = number(value(in, "Gid"), 0);
		if (name.isEmpty()) {
			element(out, "Error", "Group Name can't be blank");
		} else if (in.containsKey("Gid") && !account.groups.containsKey(gid)) {
			element(out, "Error", "Group not found");
		} else if (groupId(account, name) != 0 && groupId(account, name) != gid) {
			element(out, "Error", "Group " + name + " already exists");
		} else if (gid != 0) {
			account.groups.put(gid, name);
			element(out, "Success", "Group renamed to " + name);
		} else {
			account.groups.put(nextId++, name);
			element(out, "Success", "Group " + name + " created");
		}
	}

	private static int groupId(Account account, String name) {
		for (Map.Entry<Integer, String> group : account.groups.entrySet()) {
			if (group.getValue().equalsIgnoreCase(name))
				return group.getKey();
		}
		return 0;
	}

	private void contacts(Account account, Map<String, String> in, StringBuilder out) {
		for (Map.Entry<Integer, Contact> entry : account.contacts.entrySet()) {
			Contact contact = entry.getValue();
			if (in.containsKey("Gid") && number(value(in, "Gid"), -1) != contact.groupId)
				continue;
			element(out, "contactid", entry.getKey().toString());
			element(out, "contactname", contact.name);
			element(out, "mobileno", contact.mobile);
			element(out, "email", contact.email);
			element(out, "groupname", account.groups.getOrDefault(contact.groupId, ""));
		}
	}

	private void contactDetails(Account account, Map<String, String> in, StringBuilder out) {
		Contact contact = account.contacts.get(number(value(in, "ContactId"), 0));
		if (contact == null) {
			element(out, "Error", "Contact not found");
			return;
		}
		element(out, "name", contact.name);
		element(out, "mobileno", contact.mobile);
		element(out, "email", contact.email);
		element(out, "gender", contact.gender.equals("M") ? "Male" : contact.gender.equals("F") ? "Female" : "");
		element(out, "location", contact.location >= 0 ? LOCATIONS[contact.location] : "");
		element(out, "group", account.groups.getOrDefault(contact.groupId, "Select Group"));
	}

	private void saveContact(Account account, Map<String, String> in, StringBuilder out) {
		int id = number(value(in, "ContactId"), 0);
		String name = value(in, "FullName");
		String mobile = value(in, "MobileNo");
		int groupId = number(value(in, "GroupId"), 0);
		int location = number(value(in, "Location"), -1);
		List<String> errors = new ArrayList<String>();
		if (in.containsKey("ContactId") && !account.contacts.containsKey(id))
			errors.add("Contact not found");
		if (name.isEmpty())
			errors.add("Name can't be blank");
		if (!mobile.matches("[0-9]{10}"))
			errors.add("Mobile No must be 10 digits");
		for (Map.Entry<Integer, Contact> other : account.contacts.entrySet()) {
			if (other.getKey() != id && other.getValue().mobile.equals(mobile))
				errors.add("Mobile No " + mobile + " is already a contact");
		}
		if (groupId != 0 && !account.groups.containsKey(groupId))
			errors.add("Group not found");
		if (location >= LOCATIONS.length)
			errors.add("Location not found");
		if (!errors.isEmpty()) {
			element(out, "Error", String.join("<br>", errors));
			return;
		}
		Contact contact = id != 0 ? account.contacts.get(id) : new Contact();
		contact.name = name;
		contact.mobile = mobile;
		contact.email = value(in, "Email");
		contact.gender = value(in, "Gender");
		contact.groupId = groupId;
		contact.location = location;
		if (id == 0)
			account.contacts.put(nextId++, contact);
		element(out, "Success", "Contact " + name + (id == 0 ? " added" : " updated"));
	}

	private void locations(StringBuilder out) {
		for (int i = 0; i < LOCATIONS.length; i++) {
			element(out, "locationid", Integer.toString(i));
			element(out, "locationname", LOCATIONS[i]);
		}
	}

	private void sendSms(Account account, Map<String, String> in, StringBuilder out) {
		String message = value(in, "Message");
		List<String> numbers = new ArrayList<String>();
		String error = null;
		if (in.containsKey("SelGroup")) {
			int gid = number(value(in, "SelGroup"), 0);
			for (Contact contact : account.contacts.values()) {
				if (contact.groupId == gid)
					numbers.add(contact.mobile);
			}
			if (!account.groups.containsKey(gid))
				error = "Group not found";
			else if (numbers.isEmpty())
				error = "The group has no contacts";
		} else {
			for (String number : value(in, "MobileNos").split(",")) {
				if (number.matches("[0-9]{10}"))
					numbers.add(number);
				else if (!number.isEmpty() && error == null)
					error = "Invalid Mobile No " + number;
			}
			if (numbers.isEmpty() && error == null)
				error = "To Numbers can't be blank";
		}
		String due = null;
		if (in.containsKey("Date") || in.containsKey("Time")) {
			due = value(in, "Date") + " " + value(in, "Time");
			SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
			format.setLenient(false);
			try {
				format.parse(due);
			} catch (ParseException e) {
				error = "Invalid date or time " + due;
			}
		}
		if (message.isEmpty())
			error = "Message can't be blank";
		if (error != null) {
			element(out, "Error", error);
			return;
		}
		for (String number : numbers) {
			account.messages.add(new Sms(number, message, due));
			System.out.println((due == null ? "SMS to " : "SMS due " + due + " to ") + number + ": " + message);
		}
		element(out, "Success", due == null ? "Message sent to " + numbers.size() + " number(s)"
				: "Message to " + numbers.size() + " number(s) is due on " + due);
	}
}

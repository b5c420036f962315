// Stand-in for the 1.8 server's ChatSerializer: a JSON component's text.
package net.minecraft.server.v1_8_R1;

import com.google.gson.JsonParser;

public class ChatSerializer {

	public static String a(String json) {
		return JsonParser.parseString(json).getAsJsonObject().get("text").getAsString();
	}
}

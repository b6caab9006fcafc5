/*
 * Refuses a login when an Essentials user is found under the joining name but that user's stored
 * name is not exactly equal to it, giving a ban result and a kick message built from config.
 * onEnable registers the login listener, writes config defaults and builds the kick message from a
 * config string list. The command's reload branch disables and re-enables the plugin so that
 * message is rebuilt. Every string literal goes through decryptString, which packs the bytes into
 * ints, TEA-deciphers the blocks after the header int and keeps as many bytes as that header
 * states, using a key built once from a fixed seed.
 */
package mc.trexsmc;

import com.earth2me.essentials.Essentials;
import com.earth2me.essentials.User;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerLoginEvent;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.java.JavaPlugin;

public class ABN extends JavaPlugin implements Listener
{
	/**
	 * Stays empty until onEnable runs; the login handler inserts it as is.
	 */
	String kickMessage = "";

	/**
	 * Looked up in the constructor, before onEnable, and cast to Essentials.
	 */
	private Essentials essentials;

	// TEA decipher constants
	private static final int initialSum = -957401312; // 0xC6EF3720
    /**
     * Shared by all calls and built lazily by the first decryptString call.
     */
    private static int[] key = null;
	private static final int rounds = 32;

	private static final int delta = 0x9e3779b9; 	  // 2^32 / golden ratio

	public ABN()
	{
		essentials = (Essentials) Bukkit.getServer().getPluginManager().getPlugin(decryptString(new byte[] { 0, 0, 0, 10, 77, 83, 69, 31, 4, 3, -118, 9, -104, -22, -7, 24, -88, -86, 25, 78 }));
	}


	@Override
	public void onEnable()
	{


		Bukkit.getServer().getPluginManager().registerEvents(this, this);


		// With copyDefaults(true), saveConfig writes any default keys that are missing from the
		// file back to disk.
		getConfig().options().copyDefaults(true);
		saveConfig();
		// Reset first so that a later re-enable does not append to the previous message.
		kickMessage = "";
		// Each list line gets one substring replaced and a suffix appended; an empty list leaves
		// the message empty.
		for (String line : getConfig().getStringList(decryptString(new byte[] { 0, 0, 0, 12, -69, 93, -67, 25, -45, 97, 56, 86, -113, 55, 7, 15, 26, 47, -95, -122 })))
		{
			kickMessage += line.replace(decryptString(new byte[] { 0, 0, 0, 1, -127, -44, -45, 67, -71, 96, -72, -114 }), decryptString(new byte[] { 0, 0, 0, 2, 39, -88, 43, -116, 57, -59, -32, 90 })) + decryptString(new byte[] { 0, 0, 0, 1, -113, -46, -117, -8, -10, -25, 11, 72 });
		}
	}

	@Override
	public void onDisable()
	{
	}

	@Override
	public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args)
	{

		// The executor is assigned again on every command call, not once at enable.
		getCommand(decryptString(new byte[] { 0, 0, 0, 3, -4, 4, 66, -85, 27, -34, 97, -78 })).setExecutor(this);
		// Nesting decides the reply: with no arguments the player gets a config message, with an
		// unknown first argument the method returns false, and only the matching subcommand
		// reaches the permission check.
		if (label.equalsIgnoreCase(decryptString(new byte[] { 0, 0, 0, 3, -4, 4, 66, -85, 27, -34, 97, -78 })) && sender instanceof Player)
			if (args.length >= 1)
				if (args[0].equalsIgnoreCase(decryptString(new byte[] { 0, 0, 0, 6, -76, 43, -46, 52, 97, -60, 19, 95 })))
				{
					if (sender.hasPermission(decryptString(new byte[] { 0, 0, 0, 10, 87, -123, -19, -120, -35, 15, -66, 15, 37, -63, 20, -97, -118, 72, 39, 2 })))
					{
						Plugin self = Bukkit.getServer().getPluginManager().getPlugin(decryptString(new byte[] { 0, 0, 0, 3, -4, 4, 66, -85, 27, -34, 97, -78 }));
						self.reloadConfig();
						self.saveConfig();
						// Disabling and then enabling runs onEnable again, which rebuilds kickMessage
						// from the reloaded config.
						Bukkit.getServer().getPluginManager().disablePlugin(self);
						Bukkit.getServer().getPluginManager().enablePlugin(self);
						// Two config strings joined by a fixed separator, with '&' codes turned
						// into colour codes.
						sender.sendMessage(ChatColor.translateAlternateColorCodes('&', getConfig().getString(decryptString(new byte[] { 0, 0, 0, 6, -91, -60, 91, 74, 1, 120, 77, 94 })) + decryptString(new byte[] { 0, 0, 0, 3, -55, 127, 50, 30, -36, 105, 5, 7 }) + getConfig().getString(decryptString(new byte[] { 0, 0, 0, 24, -67, -54, -84, -101, -20, 61, 10, 88, 117, -65, 98, 85, -41, 81, 118, -101, 61, -79, 77, -9, -47, 59, 31, 95 }))));
					}
					else
						sender.sendMessage(ChatColor.translateAlternateColorCodes('&', getConfig().getString(decryptString(new byte[] { 0, 0, 0, 6, -91, -60, 91, 74, 1, 120, 77, 94 })) + decryptString(new byte[] { 0, 0, 0, 3, -55, 127, 50, 30, -36, 105, 5, 7 }) + getConfig().getString(decryptString(new byte[] { 0, 0, 0, 21, -67, -54, -84, -101, -20, 61, 10, 88, -93, 112, -9, -15, -109, -106, 28, 83, -96, -13, -3, 60, 95, -109, -8, 93 }))));
				}
				else
					return false;
			else
				sender.sendMessage(ChatColor.translateAlternateColorCodes('&', getConfig().getString(decryptString(new byte[] { 0, 0, 0, 6, -91, -60, 91, 74, 1, 120, 77, 94 })) + decryptString(new byte[] { 0, 0, 0, 3, -55, 127, 50, 30, -36, 105, 5, 7 }) + getConfig().getString(decryptString(new byte[] { 0, 0, 0, 19, -67, -54, -84, -101, -20, 61, 10, 88, -83, 9, -100, 71, 44, -65, -85, -127, 29, -114, -9, -36, -71, 46, -16, 80 }))));
		// Console senders get this reply. Only an unknown subcommand returns false, so the server
		// shows the usage for it alone.
		if (!(sender instanceof Player))
		{
			sender.sendMessage(ChatColor.translateAlternateColorCodes('&', getConfig().getString(decryptString(new byte[] { 0, 0, 0, 6, -91, -60, 91, 74, 1, 120, 77, 94 })) + decryptString(new byte[] { 0, 0, 0, 3, -55, 127, 50, 30, -36, 105, 5, 7 }) + decryptString(new byte[] { 0, 0, 0, 48, 109, 126, -37, 125, 57, 99, 122, 58, -75, -66, 23, -9, 91, -71, -91, 44, -29, 18, 22, -127, -13, -58, 48, -65, 31, -46, -4, 118, 24, -46, 124, -80, 3, -125, -45, 21, -19, -50, 50, -99, 108, 83, 101, -7, 15, -45, -37, -72 })));
		}
		return true;

	}

	@EventHandler
	public void onPlayerLogin(PlayerLoginEvent e)
	{

		// getBoolean returns false for a missing key, so the check is off until it is configured.
		if (getConfig().getBoolean(decryptString(new byte[] { 0, 0, 0, 3, -4, 4, 66, -85, 27, -34, 97, -78 })))
		{
			User u = essentials.getUser(e.getPlayer().getName());
			// A null user lets the login through. Otherwise String.equals compares the two names
			// case-sensitively, and on any difference the two placeholders in the message are
			// replaced with the joining name and the stored name.
			if (u != null)
				if (!u.getName().equals(e.getPlayer().getName()))
					e.disallow(PlayerLoginEvent.Result.KICK_BANNED, kickMessage.replace(decryptString(new byte[] { 0, 0, 0, 5, 122, -74, -46, -5, -122, 124, 52, -36 }), e.getPlayer().getName()).replace(decryptString(new byte[] { 0, 0, 0, 7, -37, 76, -5, 83, 46, -62, 101, 9 }), u.getName()));
		}
	}

    // Deciphers the 64-bit blocks starting at index 1; index 0 is left untouched
    static void teaDecipher( int[] v)
    {
        // The length must be odd: with 5 ints, blocks (1,2) and (3,4) are deciphered, but an even
        // length would read past the end.
        for (int i = 1; i < v.length; i += 2)
        {
            int q = rounds;
            int y = v[i];
            int z = v[i + 1];
            // Equals delta times 32 mod 2^32, so after 32 subtractions of delta the sum reaches
            // zero.
            int sum = initialSum;
            while (q-- > 0)
            {
                // Because + binds tighter than ^, this computes (((y<<4)+key[2])^y) +
                // (sum^(y>>>5)) + key[3], the inverse of the matching enciphering step.
                z -= ((y << 4) + key[2] ^ y) + (sum ^ y >>> 5) + key[3];
                y -= ((z << 4) + key[0] ^ z) + (sum ^ z >>> 5) + key[1];
                sum -= delta;
            }
            v[i] = y;
            v[i + 1] = z;
        }
    }



	// The first int holds the plain byte count, the rest is enciphered
	public static String decryptString(byte[] data)
	{
		if (key == null)
			initKey();
		// The byte count must be a multiple of 4, or packBytes indexes past the array; 12 bytes
		// give the header plus one block.
		int[] encoded = new int[data.length / 4];
		packBytes(data, encoded, 0);

		teaDecipher( encoded);
		// A header of 3 keeps the first 3 of the 8 deciphered bytes and drops the padding.
		byte[] decoded = unpackInts(encoded, 1, encoded[0]);

		// Uses the platform default charset.
		return new String(decoded);
	}


	/**
	 * Packs big-endian from index dst: bytes 1,2,3,4 become 0x01020304.
	 */
	static void packBytes(byte[] bytes,int[] integer,int dst)
	{
	    int bytePosition = 0;
	    int intPosition = dst;
	    integer[intPosition] = 0;

	    int bitsLeft = 24;
	    while(bytePosition < bytes.length)
	    {
	          integer[intPosition] |= (bytes[bytePosition] & 255) << bitsLeft;
	          if(bitsLeft == 0)
	          {
	              bitsLeft = 24;
	              intPosition++;
	              // Guards the zeroing after the final byte, which would otherwise index one past
	              // the end.
	              if(intPosition < integer.length)
	                    integer[intPosition] = 0;
	          }
	          else
	              bitsLeft -= 8;
	          bytePosition++;
	    }
    }



    public static byte[] longToBytes(long x)
    {
            byte[] buffer = new byte[16];

            // big-endian bytes, followed by the value taken at 4-bit offsets
            buffer[ 0] = (byte)(x >> 56 & 0xFF);
            buffer[ 1] = (byte)(x >> 48 & 0xFF);
            buffer[ 2] = (byte)(x >> 40 & 0xFF);
            buffer[ 3] = (byte)(x >> 32 & 0xFF);
            buffer[ 4] = (byte)(x >> 24 & 0xFF);
            buffer[ 5] = (byte)(x >> 16 & 0xFF);
            buffer[ 6] = (byte)(x >>  8 & 0xFF);
            buffer[ 7] = (byte)(x >>  0 & 0xFF);
            // For a non-negative x, this byte holds only the top four bits.
            buffer[ 8] = (byte)(x >> 60 & 0xFF);
            buffer[ 9] = (byte)(x >> 52 & 0xFF);
            buffer[10] = (byte)(x >> 44 & 0xFF);
            buffer[11] = (byte)(x >> 36 & 0xFF);
            buffer[12] = (byte)(x >> 28 & 0xFF);
            buffer[13] = (byte)(x >> 20 & 0xFF);
            buffer[14] = (byte)(x >> 12 & 0xFF);
            buffer[15] = (byte)(x >>  4 & 0xFF);
            return buffer;
    }

    private static long keySeed() {
        // A fixed value, so every run derives the same key.
        return 3224252174298243567L;
    }

	static byte[] unpackInts(int[] integer, int src, int len)
	{
		int intPosition = src;

		int passedBytes = 0;
		// The shift is 24 minus 8 per byte already taken, so 0x01020304 yields 1,2,3,4.
		int bitsLeft = 24;
		// A negative len throws, and a len beyond the ints available fails with an index error.
		byte[] bytes = new byte[len];
		int bytePosition=0;
		while(bytePosition < len)
		{
			 bytes[bytePosition] = (byte)(integer[intPosition] >> (bitsLeft-passedBytes*8) & 255);
			 passedBytes++;
			 if(passedBytes == 4)
			 {
				intPosition++;
			 	passedBytes = 0;
			 }

			 bytePosition++;
		}
		return bytes;
	}

    public static void initKey() {
        // Builds the key from the fixed seed, little-endian per int

        byte[] b = keyBytes();
        key = new int[4];
        // j steps by 4, so all 16 bytes are read: key[0] and key[1] come from the plain big-endian
        // bytes, and key[2] and key[3] from the four-bit-offset bytes.
        for(int i = 0, j = 0; i < 4;j+=4, i++) {
            // b[j] supplies the lowest eight bits.
            key[i] = b[j] & 255 | (b[j + 1] & 255) << 8 | (b[j + 2] & 255) << 16 | (b[j + 3] & 255) << 24;
        }
    }

    private static byte[] keyBytes() {
        // Recomputed from the seed on each call.
        return longToBytes(keySeed());
    }

}

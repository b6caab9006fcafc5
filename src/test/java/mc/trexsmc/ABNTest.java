/*
 * Drives the ABN plug-in through console lines of the stub server, each test in its own temporary
 * folder. start builds a server with Essentials and loads the plug-in whose plugin.yml is on the
 * test class path. switchOff overwrites ABN/config.yml so that a later start or reload reads ABN
 * as false.
 */
package mc.trexsmc;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import server.MinecraftServer;

public class ABNTest
{
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private MinecraftServer start() throws Exception
	{
		MinecraftServer server = new MinecraftServer(folder.getRoot());
		server.load(getClass().getClassLoader());
		return server;
	}

	private void switchOff() throws Exception
	{
		Files.writeString(Path.of(folder.getRoot().getPath(), "ABN", "config.yml"), "ABN: false\n");
	}

	@Test
	public void loginRefusesOnlyCaseVariantsOfKnownNamesWhileSwitchedOn() throws Exception
	{
		MinecraftServer server = start();
		assertTrue(server.console("login Steve"));
		assertFalse(server.console("login steve"));
		assertTrue(server.console("login Steve"));
		assertTrue(server.console("login Alex"));
		switchOff();
		// A new server has a new Essentials that knows no names, so Steve logs in again before the
		// case variant is tried.
		server = start();
		server.console("login Steve");
		assertTrue(server.console("login steve"));
	}

	@Test
	public void reloadByOperatorOnlyAppliesTheEditedConfig() throws Exception
	{
		MinecraftServer server = start();
		server.console("login Steve");
		server.console("login Alex");
		server.console("op Steve");
		switchOff();
		// Alex is no operator, so the command succeeds yet must not apply the edited config.
		assertTrue(server.console("as Alex ABN reload"));
		assertFalse(server.console("login steve"));
		assertTrue(server.console("as Steve abn reload"));
		assertTrue(server.console("login steve"));
	}

	@Test
	public void helpAndConsoleGetReplies() throws Exception
	{
		MinecraftServer server = start();
		server.console("login Alex");
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		System.setOut(new PrintStream(printed, true));
		try
		{
			assertTrue(server.console("as Alex ABN"));
			assertTrue(server.console("ABN"));
		}
		finally
		{
			System.setOut(out);
		}
		// Exactly two lines must be printed, Alex's reply then the console's, each tagged with its
		// sender's name.
		assertTrue(printed.toString().matches("\\[Alex] .+\\R\\[CONSOLE] .+\\R"));
	}
}

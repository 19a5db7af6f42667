/*
 * Checks what requestConsume logs under IAPServiceProvider.TAG in each server phase. It tries the
 * REAL phase against IapServerStandIn on a free loopback port, the REAL phase against a closed
 * port, and a test phase. Each test points requests at the server through the iap.server.url
 * system property. tearDown clears that property and stops the server so that no test affects the
 * next. The answer is logged from another thread, so awaitLog polls for it.
 */
package com.milevo.iap.sample.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.util.Log;

import com.milevo.mobill.api.core.InAppServer;
import com.sun.net.httpserver.HttpServer;

import iapserver.IapServerStandIn;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.net.ServerSocket;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class IAPServiceProviderTest {
	private HttpServer server;

	@After
	public void tearDown() {
		System.clearProperty("iap.server.url");
		if (server != null) {
			server.stop(0);
		}
	}

	/**
	 * Polls up to 100 times, 100 ms apart (about 10 s). It returns the first message under the tag
	 * or fails the test.
	 */
	private static ShadowLog.LogItem awaitLog() throws InterruptedException {
		for (int i = 0; i < 100; i++) {
			List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag(IAPServiceProvider.TAG);
			if (!logs.isEmpty()) {
				return logs.get(0);
			}
			Thread.sleep(100);
		}
		throw new AssertionError("nothing logged");
	}

	@Test
	public void releaseConsumeLogsTheServerAnswer() throws Exception {
		// Port 0 takes any free port, and the URL is built from the port actually bound.
		server = IapServerStandIn.start(0);
		System.setProperty("iap.server.url", "http://127.0.0.1:" + server.getAddress().getPort());
		IAPServiceProvider.registerServerPhase(InAppServer.REAL);
		IAPServiceProvider.requestConsume("P1", "T1", 1000010L);
		ShadowLog.LogItem log = awaitLog();
		assertEquals(Log.INFO, log.type);
		// The server echoes paymentSeq and itemSeq from the request path as strings, so itemSeq
		// appears quoted.
		assertTrue(log.msg, log.msg.contains("\"paymentSeq\":\"P1\"") && log.msg.contains("\"itemSeq\":\"1000010\""));
	}

	@Test
	public void releaseConsumeLogsAFailure() throws Exception {
		IAPServiceProvider.registerServerPhase(InAppServer.REAL);
		int closedPort;
		// Binding and then closing a socket gives a port known to be free and now closed, so the
		// connection is refused.
		try (ServerSocket socket = new ServerSocket(0)) {
			closedPort = socket.getLocalPort();
		}
		System.setProperty("iap.server.url", "http://127.0.0.1:" + closedPort);
		IAPServiceProvider.requestConsume("P1", "T1", 1000010L);
		ShadowLog.LogItem log = awaitLog();
		assertEquals(Log.ERROR, log.type);
		assertTrue(log.msg, log.msg.contains("failed"));
	}

	@Test
	public void testPhaseDoesNotConsume() throws Exception {
		// No server is started here; in a test phase no request is expected, only this exact
		// message.
		IAPServiceProvider.registerServerPhase(InAppServer.ALPHA);
		IAPServiceProvider.requestConsume("P1", "T1", 1000010L);
		assertEquals("It is not real env, could not request consume.", awaitLog().msg);
	}
}

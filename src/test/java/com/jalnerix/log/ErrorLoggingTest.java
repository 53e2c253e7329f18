/*
 * Tests ErrorLogging, which collects log lines per thread UUID in a CacheManager hash and writes
 * them to a file under today's logs/errorlogs folder when an error was logged. request sends a GET
 * through Filter00TimeConsuming to a servlet that records the thread UUID and may call Ulog.error.
 * write feeds lines directly with addMsg, queues the UUID with addToDBRqst and runs one
 * ErrorLogging pass. Files end in _<uuid>.txt, which find matches. clean removes the folders,
 * hashes and files created, then calls initUserInfo because write changes the user's funcID.
 */
package com.jalnerix.log;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.jalnerix.cache.CacheManager;
import com.jalnerix.context.ThreadLocalContext;
import com.jalnerix.test.TestHelper;
import com.jalnerix.util.date.DateUtil;
import com.jalnerix.util.path.PathFactory;
import com.jalnerix.web.filter.Filter00TimeConsuming;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.io.FileUtils;
import org.junit.After;
import org.junit.Test;
import org.springframework.mock.web.MockFilterChain;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;

/**
 * 请求出错时把缓存的日志写入 logs/errorlogs/yyyy/MM/dd/<funcID>/
 */
public class ErrorLoggingTest extends TestHelper {

	/**
	 * Today's folder, so the tests assume the date does not change while they run.
	 */
	private final File day = new File(PathFactory.getProperty() + "logs/errorlogs/" + DateUtil.date2String(new Date(), "yyyy/MM/dd"));
	private final List<String> uuids = new ArrayList<>();

	@After
	public void clean() throws Exception {
		for (String folder : new String[] {"ELErr.do", "ELOk.do", "ELa.controller", "ELJob.java"}) {
			FileUtils.deleteDirectory(new File(day, folder));
		}
		for (String uuid : uuids) {
			CacheManager.removeHash(uuid);
			File file = find(day, uuid);
			if (file != null) {
				file.delete();
			}
		}
		initUserInfo();
	}

	private static File find(File folder, String uuid) {
		// listFiles returns null when the folder is missing; that case and the case of no match
		// both yield null.
		File[] files = folder.listFiles((dir, name) -> name.endsWith("_" + uuid + ".txt"));
		return files == null || files.length == 0 ? null : files[0];
	}

	private String request(String path, boolean error) throws Exception {
		MockHttpServletRequest rqst = new MockHttpServletRequest("GET", path);
		rqst.setServletPath(path);
		new Filter00TimeConsuming().doFilter(rqst, new MockHttpServletResponse(), new MockFilterChain(new HttpServlet() {
			@Override
			protected void service(HttpServletRequest req, HttpServletResponse resp) {
				// Runs inside the filter, so the UUID recorded is the one in effect for this
				// request.
				uuids.add(ThreadLocalContext.get().getThreadUUID());
				if (error) {
					Ulog.error("EL出错");
				}
			}
		}));
		return uuids.get(uuids.size() - 1);
	}

	@Test
	public void failedRequestLeavesItsLinesInAFile() throws Exception {
		String uuid = request("/ELErr.do", true);
		File file = null;
		// The file is written asynchronously, so this polls every 100 ms for up to about 10 s
		// until the file exists and the hash is empty.
		for (int i = 0; i < 100 && (file == null || CacheManager.hashSize(uuid) > 0); i++) {
			Thread.sleep(100);
			file = find(new File(day, "ELErr.do"), uuid);
		}
		assertNotNull(file);
		assertEquals(0, CacheManager.hashSize(uuid));
		List<String> lines = Files.readAllLines(file.toPath());
		// The first line is the request path; the error line must come after it and before the
		// line containing 调用结束.
		assertEquals("/ELErr.do", lines.get(0));
		int error = -1, end = -1;
		for (int i = 0; i < lines.size(); i++) {
			error = lines.get(i).contains("EL出错") ? i : error;
			end = lines.get(i).contains("调用结束") ? i : end;
		}
		assertTrue(0 < error && error < end);

		uuid = request("/ELOk.do", false);
		// A request without an error has its cached lines dropped and leaves no file.
		Thread.sleep(500);
		assertEquals(0, CacheManager.hashSize(uuid));
		assertNull(find(new File(day, "ELOk.do"), uuid));
	}

	private List<String> write(String uuid, String funcID, String... msgs) {
		uuids.add(uuid);
		ThreadLocalContext.get().getUser().setFuncID(funcID);
		for (String msg : msgs) {
			ErrorLogging.addMsg(uuid, msg);
		}
		ErrorLogging.addToDBRqst(uuid);
		// run is called directly, so the file is written before the checks below.
		new ErrorLogging().run();
		assertEquals(0, CacheManager.hashSize(uuid));
		List<String> folders = new ArrayList<>();
		// Looks in the funcID folder, the ELJob.java folder and the day folder itself, and returns
		// the names of those holding the file.
		for (File folder : new File[] {new File(day, funcID), new File(day, "ELJob.java"), day}) {
			if (find(folder, uuid) != null) {
				folders.add(folder.getName());
			}
		}
		return folders;
	}

	@Test
	public void folderFollowsTheFuncID() throws Exception {
		// Eleven lines, all expected back in order after the funcID header line.
		String[] msgs = new String[11];
		for (int i = 0; i < msgs.length; i++) {
			msgs[i] = "EL line " + i;
		}
		assertEquals(List.of("ELa.controller"), write("ELlog1", "ELa.controller", msgs));
		List<String> lines = Files.readAllLines(find(new File(day, "ELa.controller"), "ELlog1").toPath());
		assertEquals("ELa.controller", lines.get(0));
		assertEquals(List.of(msgs), lines.subList(1, lines.size()));

		// 不以.do/.controller结尾时取最后一行的类名，取不到时直接写在日目录下
		assertEquals(List.of("ELJob.java"), write("ELlog2", "ELTask", "x", "y ELJob.java:22 thread:[ELlog2]"));
		// The only line has no class name like ELJob.java:22, so the file lands in the day folder,
		// whose name is the day of the month.
		assertEquals(List.of(day.getName()), write("ELlog3", "ELTask", "no class here"));
	}
}

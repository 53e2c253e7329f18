/*
 * Exercises FileDownloadController against rows in sys_file_repostry whose file_path is resolved
 * under PathFactory.getProperty(). init writes two files into the FDtest folder and inserts four
 * rows: two point at existing files, one at a file that is not on disk, and one names a jpg while
 * its path is the png file. clean runs before each setup and after each test, deleting the FDT
 * rows and the folder, so every run starts from the same state. Each request carries a single
 * file_no parameter built by fileNo.
 */
package com.jalnerix.file.download.controller;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.jalnerix.msg.exception.BusinessException;
import com.jalnerix.test.TestHelper;
import com.jalnerix.util.path.PathFactory;

import java.io.File;
import java.nio.file.Files;
import java.util.Base64;
import java.util.Collections;
import java.util.Map;

import org.apache.commons.io.FileUtils;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.ResponseEntity;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.mock.web.MockHttpServletResponse;

/**
 * 按sys_file_repostry下载文件、图片，取Base64及文件信息
 */
public class FileDownloadControllerTest extends TestHelper {
    private static final byte[] TEXT = "FD 文件\n".getBytes();
    /**
     * Includes bytes above 0x7f and a zero byte, so any text re-encoding between disk and response
     * would break the byte equality checks.
     */
    private static final byte[] IMAGE = {(byte) 0x89, 'P', 'N', 'G', 0, 1, 2, (byte) 0xff};

    @Autowired
    private FileDownloadController controller;
    @Autowired
    private JdbcTemplate defaultJdbcTemplate;
    /**
     * Joined without a separator, so the root from getProperty must end with one; the stored
     * file_path values such as FDtest/a.txt are relative to that same root.
     */
    private final File folder = new File(PathFactory.getProperty() + "FDtest");

    @Before
    public void init() throws Exception {
        // Clears leftovers from a run that stopped before its @After.
        clean();
        folder.mkdirs();
        Files.write(new File(folder, "a.txt").toPath(), TEXT);
        Files.write(new File(folder, "b.png").toPath(), IMAGE);
        String sql = "INSERT INTO sys_file_repostry (serno, file_no, file_name, file_path, data_flag) VALUES (?, ?, ?, ?, '1')";
        defaultJdbcTemplate.update(sql, "FDT1", "FDT1", "a.txt", "FDtest/a.txt");
        defaultJdbcTemplate.update(sql, "FDT2", "FDT2", "b.png", "FDtest/b.png");
        // FDT3 has a row but no file on disk, which the failure test relies on.
        defaultJdbcTemplate.update(sql, "FDT3", "FDT3", "gone.txt", "FDtest/gone.txt");
        // FDT4 shares b.png's path but is named c.jpg, so the image test can show that the content
        // type follows file_name rather than the path or the bytes.
        defaultJdbcTemplate.update(sql, "FDT4", "FDT4", "c.jpg", "FDtest/b.png");
    }

    @After
    public void clean() throws Exception {
        defaultJdbcTemplate.update("DELETE FROM sys_file_repostry WHERE file_no LIKE 'FDT%'");
        FileUtils.deleteDirectory(folder);
    }

    private Map<String, String> fileNo(String no) {
        return Collections.singletonMap("file_no", no);
    }

    @Test
    public void servesTheBytesBase64AndRow() throws Exception {
        // A successful download answers 201 and echoes the stored relative path in a file_path
        // header.
        ResponseEntity<byte[]> file = controller.doFileDownload(initRequest(fileNo("FDT1")), initResponse());
        assertEquals(201, file.getStatusCodeValue());
        assertArrayEquals(TEXT, file.getBody());
        assertEquals("FDtest/a.txt", file.getHeaders().getFirst("file_path"));

        // Both image endpoints must write the raw bytes with a png content type.
        for (boolean con : new boolean[] {false, true}) {
            MockHttpServletResponse image = initResponse();
            if (con) {
                controller.doImageDownloadCon(initRequest(fileNo("FDT2")), image);
            } else {
                controller.doImageDownload(initRequest(fileNo("FDT2")), image);
            }
            assertArrayEquals(IMAGE, image.getContentAsByteArray());
            assertTrue(image.getContentType().startsWith("image/png"));
        }

        MockHttpServletResponse jpg = initResponse();
        controller.doImageDownload(initRequest(fileNo("FDT4")), jpg);
        // The content type is jpg even though the bytes served are b.png's.
        assertTrue(jpg.getContentType().startsWith("image/jpg"));

        MockHttpServletResponse base64 = initResponse();
        controller.imageToBase64(initRequest(fileNo("FDT2")), base64);
        // The Base64 text is placed in the dataTable under baseCode, which wrapperReturn reads
        // back from the response.
        assertEquals(Base64.getEncoder().encodeToString(IMAGE), wrapperReturn(base64).getDataTable().get("baseCode"));

        MockHttpServletResponse info = initResponse();
        controller.getFileInfo(initRequest(fileNo("FDT1")), info);
        assertEquals("FDtest/a.txt", wrapperReturn(info).getDataTable().get("file_path"));
    }

    @Test
    public void missingUnknownOrAbsentFileFails() throws Exception {
        // The cases are an empty number, an unknown number and a row whose file is absent, each
        // paired with a fragment of the expected message.
        String[][] cases = {{"", "文件编码不能为空"}, {"FDT9", "未查找到[FDT9]对应文件"},
                {"FDT3", "路径下查找到[FDtest/gone.txt]文件"}};
        for (String[] c : cases) {
            ResponseEntity<byte[]> file = controller.doFileDownload(initRequest(fileNo(c[0])), initResponse());
            assertEquals(400, file.getStatusCodeValue());
            // The header holds UTF-8 bytes inside an ISO-8859-1 string, so re-decoding them
            // recovers the message text.
            String data = new String(file.getHeaders().getFirst("data").getBytes("ISO8859-1"), "UTF-8");
            assertTrue(data, data.contains(c[1]));

            MockHttpServletResponse image = initResponse();
            controller.doImageDownload(initRequest(fileNo(c[0])), image);
            // doImageDownload signals failure only by writing fail to the body.
            assertEquals("fail", image.getContentAsString());

            try {
                // imageToBase64 throws a BusinessException instead of returning a failure.
                controller.imageToBase64(initRequest(fileNo(c[0])), initResponse());
                fail("imageToBase64 must throw");
            } catch (BusinessException e) {
                assertTrue(e.getMessage(), e.getMessage().contains(c[1]));
            }
        }
        MockHttpServletResponse info = initResponse();
        // getFileInfo writes the not-found message into the response body.
        controller.getFileInfo(initRequest(fileNo("FDT9")), info);
        assertTrue(info.getContentAsString().contains("未查找到[FDT9]对应文件"));
    }
}

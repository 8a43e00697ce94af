package org.acra.file;

import org.acra.ReportField;
import org.acra.collector.CrashReportData;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.Properties;

/**
 * Stores a report as properties text. Anything outside printable ASCII is written as a
 * {@code \\uXXXX} escape, so the stored text is plain ASCII.
 */
public class CrashReportPersister {

    public CrashReportData load(Reader reader) throws IOException {
        Properties properties = new Properties();
        properties.load(reader);
        CrashReportData data = new CrashReportData();
        for (String name : properties.stringPropertyNames()) {
            data.put(ReportField.valueOf(name), properties.getProperty(name));
        }
        return data;
    }

    public String store(CrashReportData data) throws IOException {
        Properties properties = new Properties();
        for (Map.Entry<ReportField, String> entry : data.entrySet()) {
            properties.setProperty(entry.getKey().name(), entry.getValue());
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        properties.store(out, null);
        return new String(out.toByteArray(), StandardCharsets.ISO_8859_1);
    }
}

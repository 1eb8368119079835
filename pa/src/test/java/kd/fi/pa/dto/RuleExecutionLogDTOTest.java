/*
 * Sends execution-log DTOs through Java serialization and checks the copies. roundTrip writes an
 * object to a byte array with ObjectOutputStream and reads it back, so the classes must be
 * serializable. The log is compared by its printed form; the entry is checked through its summary
 * flag and a null field.
 */
package kd.fi.pa.dto;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Date;

import org.junit.jupiter.api.Test;

import kd.fi.pa.common.enums.PASyncLogStatusEnum;

class RuleExecutionLogDTOTest {

    @Test
    void logsSurviveSerializationAndPrintTheirStatus() throws Exception {
        // The last argument, 25L, is the value getDetailTime must still return after the round
        // trip.
        RuleExecutionLogDTO log = new RuleExecutionLogDTO(7L, "allocation", 11L, 13L, true,
                PASyncLogStatusEnum.SUCCESS, new Date(0L), 25L);
        log.setId(1L);
        RuleExecutionLogDTO copy = roundTrip(log);
        // The printed forms are compared, so every field that toString shows must survive
        // serialization.
        assertEquals(log.toString(), copy.toString());
        assertTrue(copy.toString().contains("executionStatus=SUCCESS"));
        assertEquals(Long.valueOf(25L), copy.getDetailTime());

        ExecutionLogEntryDTO entry = roundTrip(new ExecutionLogEntryDTO("summary", 11L, "step", null, true));
        assertTrue(entry.isSummary());
        // The test expects this field to come back null after the round trip.
        assertNull(entry.getBelongBusinessRuleId());
    }

    @SuppressWarnings("unchecked")
    private static <T> T roundTrip(T object) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // Closing the stream flushes its buffered data before toByteArray reads the bytes.
        try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
            out.writeObject(object);
        }
        try (ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray()))) {
            return (T) in.readObject();
        }
    }
}

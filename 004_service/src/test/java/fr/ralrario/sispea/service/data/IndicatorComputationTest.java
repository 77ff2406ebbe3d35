/*
 * Exercises the indicator services against SPEA lots 5130 and 5131 of the test database, through
 * the persistence and service Spring contexts. A lot read by SPEALotService feeds the volume,
 * drinking-water and purification computations. FormCalculateService evaluates formula strings
 * with its functions and lot variables, and ConsistencyCheckService checks formats and thresholds.
 * One test saves a lot without @Transactional, so the saved values stay in the database. Another
 * inserts a DC row inside a rolled-back transaction and calls DataBuilder.init after the insert
 * and after the delete, so the loaded DCs match the table in both states.
 */
package fr.ralrario.sispea.service.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import fr.ralrario.sispea.service.builder.DataBuilder;
import fr.ralrario.sispea.service.common.MessageDto;
import fr.ralrario.sispea.service.common.MessageType;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import javax.sql.DataSource;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.test.context.ContextConfiguration;
import org.springframework.test.context.junit4.SpringJUnit4ClassRunner;
import org.springframework.transaction.annotation.Transactional;

/**
 * Indicator computation on a SPEA lot: the formulas of the configuration, the lot computation and save, the JEP
 * functions and the consistency checks.
 */
@RunWith(SpringJUnit4ClassRunner.class)
@ContextConfiguration(locations = { "classpath:applicationContext-persistence.xml", "classpath:applicationContext-service.xml" })
public class IndicatorComputationTest {

    @Autowired
    protected SPEALotService speaLotService;
    @Autowired
    protected DrinkingWaterService drinkingWaterService;
    @Autowired
    protected DrinkingWaterVolumeService drinkingWaterVolumeService;
    @Autowired
    protected PurificationService purificationService;
    @Autowired
    protected FormCalculateService formCalculateService;
    @Autowired
    protected ConsistencyCheckService consistencyCheckService;
    // Its init is called after each change of the dc table, before DCs are read again.
    @Autowired
    protected DataBuilder dataBuilder;
    @Autowired
    protected IndicatorService indicatorService;
    // Used through JdbcTemplate to insert and remove the DC row that the context-data test needs.
    @Autowired
    protected DataSource dataSource;

    @Test
    public void computesLotWithConfiguredFormulas() throws Exception {
        SPEALotDto lLot = speaLotService.readSpeaLot(1, 5130, true);
        // The expected volumes hold only for the seeded values of lot 5130, and the 0.001 delta
        // absorbs double rounding.
        assertEquals(35000d, drinkingWaterVolumeService.computeVMD(lLot), 0.001);
        assertEquals(93500d, drinkingWaterVolumeService.computeVCA(lLot), 0.001);
        assertEquals(92000d, drinkingWaterVolumeService.computeCC(lLot), 0.001);

        // Both compute calls get the same model, whose "N" entry is the lValues map checked below.
        // The keys of the drinking-water lot and the purification lot therefore end up side by
        // side in that map.
        Map<String, Object> lModel = new HashMap<String, Object>();
        Map<String, Integer> lValues = new HashMap<String, Integer>();
        lModel.put("N", lValues);
        drinkingWaterService.computeDrinkingWater(lModel, lLot);
        purificationService.computePurification(lModel, speaLotService.readSpeaLot(1, 5131, true));
        // Copying into a TreeMap sorts the keys, giving a stable toString to compare, unlike
        // HashMap iteration order.
        assertEquals("{VP238_239_240_=14, VP241_=10, VP252_253_254_=12, VP255_=15, VP256_=0}", new java.util.TreeMap<String, Integer>(lValues).toString());

        // Only ERROR messages fail the test, with their key as the assertion message; any other
        // message type is allowed.
        for (MessageDto lMessage : speaLotService.saveSpeaLot(lLot.getExercise(), lLot, true, "fr", null, false, false, false)) {
            assertFalse(lMessage.getMessageKey(), lMessage.getType() == MessageType.ERROR);
        }
        // Re-reading the lot after the save shows that VP.179 was computed and stored by the save,
        // not only held in the DTO.
        assertEquals(269.7, speaLotService.readSpeaLot(1, 5130, true).getPVValueByCode("VP.179").getFloatValue(), 0.0001);
    }

    /** Rolled back: a DC may have the id of a VP shown as context data; the lot keeps the VP's context value, and both are listed. */
    @Test
    @Transactional
    public void contextDataOfAVpSharingItsIdWithADc() throws Exception {
        JdbcTemplate lJdbc = new JdbcTemplate(dataSource);
        lJdbc.update("insert into sispea.dc (id_dc, id_unit, code_dc, name_dc, format_dc) values (300, 1, 'DC.300', 'DC.300', '%s')");
        try {
            // init runs after the insert so that DC 300 is known when the lot and the DC list are
            // read.
            dataBuilder.init();
            DCValueDto lValue = speaLotService.readSpeaLot(1, 5130, true).getCDValueByCode("VP.300");
            assertTrue(lValue.getDc().isOriginatedFromVP());
            Set<String> lCodes = new HashSet<String>();
            // Each code is tagged " VP" when its DC comes from a VP, so the set tells VP.300 from
            // a VP apart from DC.300 from the table.
            for (DCDto lDc : indicatorService.readCDs()) {
                lCodes.add(lDc.getCode() + (lDc.isOriginatedFromVP() ? " VP" : ""));
            }
            assertTrue(lCodes.toString(), lCodes.contains("VP.300 VP") && lCodes.contains("DC.300"));
        } finally {
            // The rollback alone would not undo what init loaded, so the row is deleted and init
            // runs again to reload without DC 300.
            lJdbc.update("delete from sispea.dc where id_dc = 300");
            dataBuilder.init();
        }
    }

    @Test
    public void formulaFunctions() throws Exception {
        // Nz gives its second argument when the first is "null": 3 + 2 = 5.
        assertEquals(5d, formCalculateService.interpret("Nz(\"null\",3)+Nz(2,3)"), 0);
        // Only a condition of 1 takes the first branch; 2 falls to the else value 0.
        assertEquals(7d, formCalculateService.interpret("Iif(1,7,0)"), 0);
        assertEquals(0d, formCalculateService.interpret("Iif(2,7,0)"), 0);
        // A "null" condition gives NaN rather than either branch.
        assertTrue(Double.isNaN(formCalculateService.interpret("Iif(\"null\",7,0)")));
        // Inf takes the smaller value and Sup skips "null": 3 + 3 - 1*3 = 3.
        assertEquals(3d, formCalculateService.interpret("Inf(3,5)+Sup(3,\"null\")-Sup(1,0)*3"), 0);
        // Written in lower case, inf still applies, and unlike Sup above it turns a "null"
        // argument into NaN.
        assertTrue(Double.isNaN(formCalculateService.interpret("inf(3,\"null\")")));
        // Each comparison gives 1 or 0: 1 + 1 + 0 + 1 = 3.
        assertEquals(3d, formCalculateService.interpret("gt(2,1)+ge(1,1)+lt(2,1)+le(1,1)"), 0);
        assertTrue(Double.isNaN(formCalculateService.interpret("gt(\"null\",1)")));
        // single "=" compare, "<=" and ">=" stay, AND/OR become && and ||
        assertEquals(1d, formCalculateService.interpret("1=1 AND 2>=1 AND (0 OR 2 <= 2)"), 0);
        // Bracketed names are listed in order of appearance, with repeats kept.
        assertEquals(Arrays.asList("A", "B", "A"), formCalculateService.getVariables("[A]+[B]*[A]"));

        SPEALotDto lLot = speaLotService.readSpeaLot(1, 5130, true);
        // Only the bracketed variable is replaced, by the lot's value formatted as a double; the
        // rest of the formula stays as written.
        assertEquals("Nz(1.0,0)=1", formCalculateService.replaceVariable(lLot, "Nz([238],0)=1"));
        // isTrue substitutes and then evaluates: 238 holds 1 in lot 5130, 239 does not.
        assertTrue(formCalculateService.isTrue("Nz([238],0)=1", lLot));
        assertFalse(formCalculateService.isTrue("Nz([239],0)=1", lLot));
        // a value missing from the lot is "null", which Nz replaces
        assertTrue(formCalculateService.isTrue("Nz([999],1)=1", lLot));
    }

    @Test
    public void consistencyChecks() throws Exception {
        // %b passes 1 and refuses 2. %d passes 3 but refuses 2.5 and -1, %f refuses a negative
        // too, and a null format with a null value passes.
        assertTrue(consistencyCheckService.isInGoodFormat("%b", 1d));
        assertFalse(consistencyCheckService.isInGoodFormat("%b", 2d));
        assertTrue(consistencyCheckService.isInGoodFormat("%d", 3d));
        assertFalse(consistencyCheckService.isInGoodFormat("%d", 2.5));
        assertFalse(consistencyCheckService.isInGoodFormat("%d", -1d));
        assertFalse(consistencyCheckService.isInGoodFormat("%f", -0.5));
        assertTrue(consistencyCheckService.isInGoodFormat(null, null));

        SPEALotDto lLot = speaLotService.readSpeaLot(1, 5130, true);
        IndicatorValueDto lValue = lLot.getIndicatorValueByCode("P104.3");
        // A null result means the seeded P104.3 of lot 5130 is within its thresholds.
        assertNull(consistencyCheckService.checkThreshold(lValue, lLot.getExercise()));
        // The value is changed on the DTO only, without a save, and the check reads it from there.
        lValue.setValue("-5");
        MessageDto lMessage = consistencyCheckService.checkThreshold(lValue, lLot.getExercise());
        assertEquals(MessageType.ERROR, lMessage.getType());
        assertEquals("fr.ralrario.sispea.service.data.error.notAboveCriticalMin", lMessage.getMessageKey());
        assertEquals("P104.3", lMessage.getCode());
    }
}

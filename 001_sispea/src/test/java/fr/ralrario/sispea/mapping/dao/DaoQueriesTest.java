/*
 * Integration tests running DAO queries in a Spring-managed transaction over the persistence
 * context: the current exercise, the children of a collectivity found by two different searches,
 * saving and reloading composite-key rows, and keyword search. DAOs are injected by type, and list
 * checks use contains or containsAll so extra rows in the data do not fail a test.
 */
package fr.ralrario.sispea.mapping.dao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import fr.ralrario.sispea.mapping.Exercise;
import fr.ralrario.sispea.mapping.MembSpea;
import fr.ralrario.sispea.mapping.MembSpeaId;
import fr.ralrario.sispea.mapping.TypeTerritory;
import fr.ralrario.sispea.mapping.VpValue;
import fr.ralrario.sispea.mapping.VpValueId;
import fr.ralrario.sispea.mapping.referential.TerritoryPairDao;
import fr.ralrario.sispea.mapping.search.FixRefFieldType;
import fr.ralrario.sispea.mapping.search.MSCFieldType;
import fr.ralrario.sispea.mapping.search.TerritorySearchField;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.test.context.ContextConfiguration;
import org.springframework.test.context.junit4.SpringJUnit4ClassRunner;
import org.springframework.transaction.annotation.Transactional;

/**
 * DAO queries against the database loaded with try-base.sql (collectivity 120 holding municipalities 110-112 and
 * SPEA 130 with lot 100, exercise 1); every test rolls back.
 */
@RunWith(SpringJUnit4ClassRunner.class)
@ContextConfiguration(locations = "classpath:applicationContext-persistence.xml")
@Transactional
public class DaoQueriesTest {

    @Autowired
    private ExerciseDao exerciseDao;
    @Autowired
    private TerritoryDao territoryDao;
    @Autowired
    private TypeTerritoryDao typeTerritoryDao;
    @Autowired
    private SearchDao searchDao;
    @Autowired
    private SpeaDao speaDao;
    @Autowired
    private OrganismDao organismDao;
    @Autowired
    private MembSpeaDao membSpeaDao;
    @Autowired
    private LotSpeaDao lotSpeaDao;
    @Autowired
    private VpValueDao vpValueDao;

    @Test
    public void findsCurrentExerciseAndTheMunicipalitiesOfTheCollectivity() throws Exception {
        // The loaded data must make exercise 1, year 2025, the current one; the second search
        // below is limited to that exercise too.
        Exercise lExercise = exerciseDao.findCurrentExercise();
        assertEquals(1, lExercise.getIdExercise());
        assertEquals(2025, lExercise.getYear());

        List<Integer> lChildren = new ArrayList<Integer>();
        // Every returned pair must have 120 as parent and a loaded child territory whose id equals
        // the pair's child id; those ids are gathered for the check below.
        for (TerritoryPairDao lPair : territoryDao.searchTerritories(120, type(4), null, null, type(5), null, 1, null, null, false,
                0, -1, false).getPairs()) {
            assertEquals(Integer.valueOf(120), lPair.getParentTerritoryId());
            // Casting to Object boxes the id so the Object overload of assertEquals compares the
            // values with equals.
            assertEquals(lPair.getChildTerritoryId(), (Object) lPair.getChildTerritory().getIdTerritory());
            lChildren.add(lPair.getChildTerritoryId());
        }
        // containsAll accepts extra children, so only 110, 111 and 112 are required.
        assertTrue(lChildren.containsAll(Arrays.asList(110, 111, 112)));

        // the same through municipality_spea_collect and fix_ref
        List<Short> lExercises = Collections.singletonList((short) 1);
        // The parent is given as a map from 120 to a collectivity field, and the wanted children
        // as a municipality field, both limited to exercise 1.
        assertTrue(searchDao.searchIncludedIds(Collections.singletonMap(120, new TerritorySearchField(MSCFieldType.collectivity, lExercises)),
                new TerritorySearchField(FixRefFieldType.municipality, lExercises), 0, -1, true).containsAll(Arrays.asList(110, 111, 112)));
    }

    @Test
    public void savesAndReadsBackCompositeIds() throws Exception {
        // The member row is keyed by SPEA 130, exercise 1 and organism 120 together, with member
        // type 2.
        membSpeaDao.persist(new MembSpea(new MembSpeaId(130, (short) 1, 120), exerciseDao.findById((short) 1), speaDao.findById(130),
                organismDao.findById(120), 2, "nord"));
        // Value 42 for PV 62 in lot 100; the VpValueId pairs the PV id with the lot id.
        vpValueDao.persist(new VpValue(new VpValueId((short) 62, 100), null, lotSpeaDao.findById(100), 42d, null, (short) 0));
        // flush sends both inserts to the database, and clear then empties the session so the
        // reads below come from the tables rather than from cached instances.
        vpValueDao.flush();
        vpValueDao.clear();

        MembSpea lMember = membSpeaDao.findById(new MembSpeaId(130, (short) 1, 120));
        assertEquals(2, lMember.getMemberType());
        assertEquals(120, lMember.getOrganism().getIdOrganism());
        // find returns the value only if lot 100 belongs to SPEA 130 for exercise 1 and has status
        // 1; otherwise it gives null and getVpValue throws.
        assertEquals(Double.valueOf(42d), vpValueDao.find(62, 130, 1, Arrays.asList((short) 1)).getVpValue());
    }

    /** Names are compared upper-cased then unaccented: this needs a database whose character classes know accents. */
    @Test
    public void keywordSearchIgnoresAccentsOfTheNames() throws Exception {
        List<Integer> lFound = new ArrayList<Integer>();
        // The child ids are collected, and collectivity 120 must be among them; any other matches
        // are allowed.
        for (TerritoryPairDao lPair : territoryDao.searchTerritories(null, type(4), "Communauté essai", null, type(4), null, 1, null,
                null, true, 0, -1, false).getPairs()) {
            lFound.add(lPair.getChildTerritoryId());
        }
        assertTrue(lFound.contains(120));
    }

    /**
     * Loads a territory type by its byte id; null when none exists, and the searches then receive
     * that null as is.
     */
    private TypeTerritory type(int pId) {
        return typeTerritoryDao.findById((byte) pId);
    }
}

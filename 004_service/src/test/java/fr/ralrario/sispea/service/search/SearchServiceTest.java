/*
 * Checks SearchService, TerritoryService.search and user search against the data loaded in the
 * Spring test context. Included ids are asked for department 101 with the current exercise, then
 * with an exercise of id 999, to show that SPEA 130 is found only through that exercise. The id
 * list and the count must agree for the same filters. The test then lists the SPEA children of
 * territory 5120 and searches users by login.
 */
package fr.ralrario.sispea.service.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import fr.ralrario.sispea.mapping.referential.TerritoryType;
import fr.ralrario.sispea.service.data.ExerciseDto;
import fr.ralrario.sispea.service.data.ExerciseService;
import fr.ralrario.sispea.service.referential.OrganismType;
import fr.ralrario.sispea.service.referential.TerritoryDto;
import fr.ralrario.sispea.service.referential.TerritoryPairDto;
import fr.ralrario.sispea.service.referential.TerritoryService;
import fr.ralrario.sispea.service.user.IUserService;
import fr.ralrario.sispea.service.user.UserDto;
import fr.ralrario.sispea.service.user.UsersFormDto;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.test.context.ContextConfiguration;
import org.springframework.test.context.junit4.SpringJUnit4ClassRunner;

/**
 * Searches: territories included in a territory (SearchDao, TerritoryDao) and users.
 */
@RunWith(SpringJUnit4ClassRunner.class)
@ContextConfiguration(locations = { "classpath:applicationContext-persistence.xml", "classpath:applicationContext-service.xml" })
public class SearchServiceTest {

    @Autowired
    protected SearchService searchService;
    @Autowired
    protected TerritoryService territoryService;
    @Autowired
    protected ExerciseService exerciseService;
    @Autowired
    protected IUserService userService;

    @Test
    public void searchesTerritoriesAndUsers() throws Exception {
        TerritoryDto lDepartment = territoryService.readTerritory(101);
        List<ExerciseDto> lExercises = Collections.singletonList(exerciseService.getCurrentExercise());
        // SPEA 130 must be among the ids included in the department for the current exercise.
        assertTrue(searchService.searchIncludedIds(lDepartment, OrganismType.SPEA, lExercises, 0, -1, true).contains(130));
        List<Integer> lMunicipalities = searchService.searchIncludedIds(lDepartment, OrganismType.Municipality, lExercises, 0, -1, false);
        // containsAll allows other municipalities as well. The list is the failure message, so if
        // 112 is missing, the ids that did come back are shown.
        assertTrue(lMunicipalities.toString(), lMunicipalities.containsAll(java.util.Arrays.asList(110, 111, 112)));
        // Both sides use the same department, type, exercises and last flag, so the count query
        // and the id query must select the same rows.
        assertEquals(searchService.searchIncludedIds(lDepartment, OrganismType.Municipality, lExercises, 0, -1, true).size(),
                searchService.countIncludedTerritories(lDepartment, OrganismType.Municipality, lExercises, true).intValue());

        // the SPEA belongs to the department through its municipalities in the exercise only
        ExerciseDto lOtherExercise = new ExerciseDto();
        // Only the id is set on this exercise and the department is unchanged, so any change in
        // the result comes from the exercise alone.
        lOtherExercise.setId(999);
        assertFalse(searchService.searchIncludedIds(lDepartment, OrganismType.SPEA, Collections.singletonList(lOtherExercise), 0, -1, true).contains(130));

        List<Integer> lSpeas = new ArrayList<Integer>();
        // Each pair returned for collectivity 5120 with child type SPEA gives its child id.
        for (TerritoryPairDto lPair : SearchTerritoryResultDto.getPairs(territoryService.search(5120, TerritoryType.Collectivity, null, null,
                TerritoryType.SPEA, null, null, null, null, false))) {
            lSpeas.add(lPair.getChildTerritoryId());
        }
        // List equality checks order too: 5131 must come before 5130, and no third SPEA may
        // appear.
        assertEquals(java.util.Arrays.asList(5131, 5130), lSpeas);

        UsersFormDto lForm = new UsersFormDto();
        lForm.getFilter().setLogin("admin");
        // The search runs as admin with the login filter set to admin. Exactly one user, with its
        // mail, must come back.
        List<UserDto> lUsers = userService.searchUsers(userService.readUser("admin"), lForm, true);
        assertEquals(1, lUsers.size());
        assertEquals("admin@localhost", lUsers.get(0).getEmail());
    }
}

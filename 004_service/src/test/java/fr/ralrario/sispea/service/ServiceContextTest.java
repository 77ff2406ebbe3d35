/*
 * Boots the persistence and service Spring contexts from their two XML files and checks that
 * ExerciseService returns the current exercise as stored in the test database.
 */
package fr.ralrario.sispea.service;

import static org.junit.Assert.assertEquals;

import fr.ralrario.sispea.service.data.ExerciseDto;
import fr.ralrario.sispea.service.data.ExerciseService;
import fr.ralrario.sispea.service.data.ExerciseState;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.test.context.ContextConfiguration;
import org.springframework.test.context.junit4.SpringJUnit4ClassRunner;

/**
 * Starts the persistence and service contexts and reads the current exercise from the database.
 */
@RunWith(SpringJUnit4ClassRunner.class)
@ContextConfiguration(locations = { "classpath:applicationContext-persistence.xml", "classpath:applicationContext-service.xml" })
public class ServiceContextTest {

    @Autowired
    protected ExerciseService exerciseService;

    @Test
    public void readsCurrentExercise() throws Exception {
        // getCurrentExercise reads from the database of the persistence context, so these
        // expectations hold only for its seeded exercise row.
        ExerciseDto lExercise = exerciseService.getCurrentExercise();
        assertEquals(Integer.valueOf(1), lExercise.getId());
        assertEquals(Short.valueOf((short) 2025), lExercise.getYear());
        assertEquals(ExerciseState.Current, lExercise.getState());
    }
}

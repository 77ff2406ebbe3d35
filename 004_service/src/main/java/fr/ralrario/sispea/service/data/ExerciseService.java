package fr.ralrario.sispea.service.data;

import fr.ralrario.sispea.SispeaException;
import fr.ralrario.sispea.mapping.Exercise;
import fr.ralrario.sispea.mapping.dao.ExerciseDao;
import fr.ralrario.sispea.service.builder.DataBuilder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.springframework.beans.factory.annotation.Autowired;

/**
 * Class manage the exercises
 * 
 */
public class ExerciseService {

    /**
     * The current exercise
     */
    protected ExerciseDto currentExercise;

    /** The Exercise Dao Layer */
    @Autowired
    protected ExerciseDao exerciseDao;

    /** The DTO builder */
    @Autowired
    protected DataBuilder builder;

    /**
     * Create a new exercise in the database and archive the current one.
     * 
     * @return The new created Exercise
     * @throws SispeaException
     */
    public ExerciseDto createExercise() throws SispeaException {

        // read all the exercises
        List<Exercise> lDbExercises = exerciseDao.findAll();

        // Stays null if no exercise is in the current state. In that case the archiving step below
        // cannot run, so a current exercise must exist.
        Exercise lDbCurrentExercise = null;

        // Tracks the highest existing year. The new exercise takes the next one, e.g. 2014 gives
        // 2015.
        short lNextYear = 0;
        for (Exercise lDbExercise : lDbExercises) {
            if (lDbExercise.getYear() > lNextYear) {
                lNextYear = lDbExercise.getYear();
            }
            // If several exercises are current, the last one returned by findAll is the one
            // archived.
            if (lDbExercise.getStateExercise() == ExerciseDao.CURRENT_STATE_ID.intValue()) {
                lDbCurrentExercise = lDbExercise;
            }
        }
        // Create the new exercise
        Exercise lDbNewExercise = new Exercise();
        lDbNewExercise.setStateExercise(ExerciseDao.CURRENT_STATE_ID.shortValue());
        // The sum is computed as an int, then narrowed to short.
        lDbNewExercise.setYear(Integer.valueOf(lNextYear + 1).shortValue());

        // persist the changes in database
        lDbCurrentExercise.setStateExercise(ExerciseDao.ARCHIVED_STATE_ID.shortValue());
        // The previous current exercise is archived and persisted before the new current one is
        // persisted.
        exerciseDao.persist(lDbCurrentExercise);
        exerciseDao.persist(lDbNewExercise);

        // Refreshes the cache so getCurrentExercise returns the new exercise without reading the
        // database.
        currentExercise = builder.build(lDbNewExercise);
        return currentExercise;
    }

    /**
     * Read an {@link ExerciseDto} from the database.
     * 
     * @param pExerciseYear
     *            the year of the exercise
     * @return the {@link ExerciseDto} or null if not found
     * @throws SispeaException
     */
    public ExerciseDto readExercise(Short pExerciseYear) throws SispeaException {
        Exercise lExerciceDao = exerciseDao.findByYear(pExerciseYear);
        ExerciseDto lRes = builder.build(lExerciceDao);
        return lRes;
    }

    /**
     * Read an {@link ExerciseDto} from the database.
     * 
     * @param pExerciseId
     *            the id of the exercise
     * @return the {@link ExerciseDto} or null if not found
     * @throws SispeaException
     */
    public ExerciseDto readExercise(Integer pExerciseId) throws SispeaException {
        // The id is narrowed to short for the DAO lookup.
        Exercise lExerciceDao = exerciseDao.findById(pExerciseId.shortValue());
        ExerciseDto lRes = builder.build(lExerciceDao);
        return lRes;
    }

    /**
     * @return the current {@link ExerciseDto}
     * @throws SispeaException
     */
    protected ExerciseDto readCurrentExercise() throws SispeaException {
        Exercise lExerciceDao = exerciseDao.findCurrentExercise();
        ExerciseDto lRes = builder.build(lExerciceDao);
        return lRes;
    }

    /**
     * @return the list of {@link ExerciseDto}
     * @throws SispeaException
     */
    protected List<ExerciseDto> readUnsortedExercises() throws SispeaException {
        List<ExerciseDto> output;
        List<Exercise> input = exerciseDao.findAll();

        output = new ArrayList<ExerciseDto>();
        for (Exercise exDao : input) {
            ExerciseDto exerciseDto = builder.build(exDao);
            output.add(exerciseDto);
        }
        return output;
    }

    /**
     * @return the list of {@link ExerciseDto}
     * @throws SispeaException
     */
    public List<ExerciseDto> readExercises() throws SispeaException {
        List<ExerciseDto> output;
        output = readUnsortedExercises();
        // Sorted newest year first, per ExerciseDto.compareTo.
        Collections.sort(output);
        return output;
    }

    /**
     * @return a map of exercise id to exercise year, sorted by ascending year
     * @throws SispeaException
     */
    public TreeMap<String, String> readExercisesMapAsc() throws SispeaException {
        // Keys are exercise ids, values are years, both as strings.
        List<ExerciseDto> list = readUnsortedExercises();
        final Map<String, String> yearsById = new HashMap<String, String>();
        for (ExerciseDto lExercise : list) {
            Integer exerciseId = lExercise.getId();
            Short year = lExercise.getYear();

            yearsById.put(exerciseId.toString(), year.toString());

        }
        // The comparator looks up years in yearsById, so it only handles keys present there. It compares
        // year strings lexically, which matches numeric order for years of equal digit count. Ids
        // sharing a year compare equal, so only one of them is kept.
        TreeMap<String, String> result = new TreeMap<String, String>(new Comparator<String>() {

            @Override
            public int compare(String o1, String o2) {
                return yearsById.get(o1).compareTo(yearsById.get(o2));
            }
        });
        result.putAll(yearsById);

        return result;
    }

    /**
     * @return the list of {@link ExerciseDto} which are not current
     * @throws SispeaException
     */
    public List<ExerciseDto> readNotCurrentExercises() throws SispeaException {
        List<ExerciseDto> output;
        List<Exercise> input = exerciseDao.findNotCurrentExercises();

        output = new ArrayList<ExerciseDto>();
        for (Exercise exDao : input) {
            output.add(builder.build(exDao));
        }
        Collections.sort(output);
        return output;
    }

    /**
     * @return the currentExercise
     * @throws SispeaException
     */
    public ExerciseDto getCurrentExercise() throws SispeaException {
        // Loaded once and then cached. It is replaced only by createExercise or
        // setCurrentExercise.
        if (currentExercise == null){
            currentExercise = readCurrentExercise();
        }
        return currentExercise;
    }

    /**
     * @return the id of the current exercise
     * @throws SispeaException
     */
    public Integer getCurrentExerciseId() throws SispeaException {
        return getCurrentExercise().getId();
    }

    /**
     * @return the exercise with the specified year
     * @throws SispeaException
     */
    public ExerciseDto getExerciseByYear(Short pYear) throws SispeaException {
        // Reads and sorts every exercise on each call. Returns the first match, or null if none
        // matches.
        List<ExerciseDto> lExercises = readExercises();
        for (ExerciseDto e : lExercises) {
            if (e.getYear().equals(pYear)) {
                return e;
            }
        }
        return null;
    }

    /**
     * @param currentExercise
     *            the currentExercise to set
     */
    public void setCurrentExercise(ExerciseDto currentExercise) {
        this.currentExercise = currentExercise;
    }

}

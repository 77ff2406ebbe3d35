/*
 * Turns SPEA lots into CSV text. writeSpeaLots walks the lots once and builds two lists that run
 * side by side: the identification cells from buildLine and a map of values by code from
 * readValues. readValues and addValue also fill a shared sorted set with every code that kept a
 * value. That set then fixes the value columns of the header. Last, each line is widened to the
 * header length and filled from its own map.
 */
package fr.ralrario.sispea.service.exchange;

import au.com.bytecode.opencsv.CSVWriter;

import fr.ralrario.sispea.SispeaException;
import fr.ralrario.sispea.service.data.DCValueDto;
import fr.ralrario.sispea.service.data.DataLotDto;
import fr.ralrario.sispea.service.data.EquipmentLotDto;
import fr.ralrario.sispea.service.data.ExerciseDto;
import fr.ralrario.sispea.service.data.IndicatorValueDto;
import fr.ralrario.sispea.service.data.SPEALotDto;
import fr.ralrario.sispea.service.data.VPValueDto;
import fr.ralrario.sispea.service.referential.SPEADto;
import fr.ralrario.sispea.service.user.UserDto;

import java.io.IOException;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

/**
 * Exports the SPEA lots of a territory as a CSV file (layout of {@link CSVConstants}, the one
 * {@link CSVFileReader} reads): one line per SPEA lot and one per equipment lot, the identification
 * columns first, then one column per exported value code.
 */
public class CSVExporter extends Exporter {

    /** {@inheritDoc} */
    @Override
    public StringWriter writeSpeaLots(final String pTerritoryName, final List<SPEALotDto> pSpeaLots, final FileType pFileType, final boolean pWithData,
            final boolean pWithReferential, final ExerciseDto pExercise, final UserDto pUser, final Boolean pHasViewRight) throws SispeaException {

        // Same lots as the data block of the XML export: viewable lots of non obsolete SPEAs.
        // Each line keeps its values by code; the codes found make the value columns.
        final List<String[]> lLines = new ArrayList<String[]>();
        // Index i of this list belongs to index i of lLines, so both lists must always be added to
        // together, in the same order.
        final List<Map<String, String>> lValues = new ArrayList<Map<String, String>>();
        // A TreeSet drops duplicate codes and keeps them in natural String order, so value columns
        // come out sorted whatever order the lots come in.
        final Set<String> lCodes = new TreeSet<String>();
        for (final SPEALotDto lLot : pSpeaLots) {
            // An equipment lot is only reached through an exported, non obsolete SPEA lot.
            if (exportLot(lLot) && !lLot.getSpea().getObsolete()) {
                // SPEA lines have null equipment id and name, which stay empty cells.
                lLines.add(buildLine(lLot.getSpea(), null, null, CSVConstants.LOT_SPEA, lLot));
                lValues.add(readValues(lLot, false, lCodes));
                for (final EquipmentLotDto lEquipmentLot : lLot.getEquipmentLots()) {
                    if (!lEquipmentLot.getEquipment().getObsolete()) {
                        // The parent SPEA lot is passed, so an equipment line shows the status of
                        // its SPEA lot.
                        lLines.add(buildLine(lLot.getSpea(), lEquipmentLot.getEquipment().getId(), lEquipmentLot.getEquipment().getName(),
                                CSVConstants.LOT_EQUIPMENT, lLot));
                        lValues.add(readValues(lEquipmentLot, true, lCodes));
                    }
                }
            }
        }
        // Values are written only for an export with data
        if (!pWithData) {
            // With no codes the header stops at the identification columns, and the inner loop
            // below runs zero times for each line.
            lCodes.clear();
        }

        final StringWriter lStringWriter = new StringWriter();
        // Fields are separated by the semicolon constant rather than the writer's default comma.
        final CSVWriter lWriter = new CSVWriter(lStringWriter, CSVConstants.SEMI_COLUMN_SEPARATOR);
        final int lFirstCodeColumn = CSVConstants.START_DATA_COLUMN;

        // For example, if two codes were found, the header has START_DATA_COLUMN + 2 cells, with
        // the codes at START_DATA_COLUMN and START_DATA_COLUMN + 1.
        final String[] lHeader = new String[lFirstCodeColumn + lCodes.size()];
        lHeader[CSVConstants.HEADER_ORGANISM_ID_COLUMN] = CSVConstants.HEADER_ORGANISM_ID;
        lHeader[CSVConstants.HEADER_ORGANISM_NAME_COLUMN] = CSVConstants.HEADER_ORGANISM_NAME;
        lHeader[CSVConstants.HEADER_EQUIPEMENT_ID_COLUMN] = CSVConstants.HEADER_EQUIPEMENT_ID;
        lHeader[CSVConstants.HEADER_EQUIPEMENT_NAME_COLUMN] = CSVConstants.HEADER_EQUIPEMENT_NAME;
        lHeader[CSVConstants.HEADER_LOT_TYPE_COLUMN] = CSVConstants.HEADER_LOT_TYPE;
        lHeader[CSVConstants.HEADER_COLLECTIVITY_ID_COLUMN] = CSVConstants.HEADER_COLLECTIVITY_ID;
        lHeader[CSVConstants.HEADER_COLLECTIVITY_NAME_COLUMN] = CSVConstants.HEADER_COLLECTIVITY_NAME;
        lHeader[CSVConstants.HEADER_COMPETENCE_COLUMN] = CSVConstants.HEADER_COMPETENCE;
        lHeader[CSVConstants.HEADER_STATUS_COLUMN] = CSVConstants.HEADER_STATUS;
        int lColumn = lFirstCodeColumn;
        for (final String lCode : lCodes) {
            lHeader[lColumn++] = lCode;
        }
        lWriter.writeNext(lHeader);

        for (int i = 0; i < lLines.size(); i++) {
            final String[] lLine = new String[lHeader.length];
            // Only the identification cells are copied; buildLine arrays are exactly
            // START_DATA_COLUMN long.
            System.arraycopy(lLines.get(i), 0, lLine, 0, lFirstCodeColumn);
            for (int j = lFirstCodeColumn; j < lHeader.length; j++) {
                // A code this line has no value for gives null, which the writer leaves as an
                // empty field between separators.
                lLine[j] = lValues.get(i).get(lHeader[j]);
            }
            lWriter.writeNext(lLine);
        }

        // Closing flushes the CSV writer into the StringWriter; an IOException is rethrown under
        // the generateCSV message key.
        try {
            lWriter.close();
        } catch (final IOException e) {
            throw new SispeaException("fr.ralrario.sispea.service.exchange.errors.generateCSV", e);
        }
        // The returned writer holds the whole file, header first, and its text is read with
        // toString.
        return lStringWriter;
    }

    /**
     * Builds the identification columns of a line (the value columns are added later).
     */
    protected String[] buildLine(final SPEADto pSpea, final Integer pEquipmentId, final String pEquipmentName, final String pLotType, final SPEALotDto pLot) {
        // Every column constant written here must be below START_DATA_COLUMN, or the assignment
        // throws.
        final String[] lLine = new String[CSVConstants.START_DATA_COLUMN];
        lLine[CSVConstants.HEADER_ORGANISM_ID_COLUMN] = toText(pSpea.getId());
        lLine[CSVConstants.HEADER_ORGANISM_NAME_COLUMN] = pSpea.getName();
        lLine[CSVConstants.HEADER_EQUIPEMENT_ID_COLUMN] = toText(pEquipmentId);
        lLine[CSVConstants.HEADER_EQUIPEMENT_NAME_COLUMN] = pEquipmentName;
        lLine[CSVConstants.HEADER_LOT_TYPE_COLUMN] = pLotType;
        // Without a collectivity, both collectivity cells stay null; likewise the competence cell
        // below.
        if (pSpea.getCollectivity() != null) {
            lLine[CSVConstants.HEADER_COLLECTIVITY_ID_COLUMN] = toText(pSpea.getCollectivity().getId());
            lLine[CSVConstants.HEADER_COLLECTIVITY_NAME_COLUMN] = pSpea.getCollectivity().getName();
        }
        if (pSpea.getCompetence() != null) {
            lLine[CSVConstants.HEADER_COMPETENCE_COLUMN] = pSpea.getCompetence().getName();
        }
        lLine[CSVConstants.HEADER_STATUS_COLUMN] = pLot.getLotStatusName();
        return lLine;
    }

    /**
     * Reads the non empty values of a lot by code (DI, PI, VP then DC) and adds their codes to
     * pCodes. For an equipment lot, the codes that exportEquipmentValue refuses are left out, as in
     * the XML export. Null lists are skipped.
     */
    protected Map<String, String> readValues(final DataLotDto pLot, final boolean pEquipment, final Set<String> pCodes) {
        // Codes are keys, so if the same code comes from two sources, the later put wins: DC over
        // VP, over PI, over DI.
        final Map<String, String> lRes = new HashMap<String, String>();
        // DI and PI values share one type, so they are merged and handled in a single loop.
        final List<IndicatorValueDto> lIndicatorValues = new ArrayList<IndicatorValueDto>();
        if (pLot.getDIValues() != null) {
            lIndicatorValues.addAll(pLot.getDIValues());
        }
        if (pLot.getPiValues() != null) {
            lIndicatorValues.addAll(pLot.getPiValues());
        }
        for (final IndicatorValueDto lValue : lIndicatorValues) {
            addValue(lRes, pCodes, pEquipment, lValue.getIndicator().getCode(), lValue.isEmpty(), lValue.getValue());
        }
        if (pLot.getPVValues() != null) {
            for (final VPValueDto lValue : pLot.getPVValues()) {
                addValue(lRes, pCodes, pEquipment, lValue.getVp().getCode(), lValue.isEmpty(), lValue.getValue());
            }
        }
        if (pLot.getCDValues() != null) {
            for (final DCValueDto lValue : pLot.getCDValues()) {
                addValue(lRes, pCodes, pEquipment, lValue.getDc().getCode(), lValue.isEmpty(), lValue.getValue());
            }
        }
        return lRes;
    }

    private void addValue(final Map<String, String> pValues, final Set<String> pCodes, final boolean pEquipment, final String pCode,
            final boolean pEmpty, final String pValue) {
        // A code enters pCodes only when its value is kept, so a code that is empty or refused on
        // every lot gets no column at all.
        if (!pEmpty && (!pEquipment || exportEquipmentValue(pCode))) {
            pValues.put(pCode, pValue);
            pCodes.add(pCode);
        }
    }

    /**
     * Keeps null as null so a missing id gives an empty cell rather than the text "null".
     */
    private static String toText(final Integer pValue) {
        return pValue == null ? null : pValue.toString();
    }
}

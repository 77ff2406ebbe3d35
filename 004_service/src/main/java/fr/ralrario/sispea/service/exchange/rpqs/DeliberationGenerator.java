/*
 * Fills a Velocity data model for one SPEA lot's collectivity and renders the deliberation
 * template into an in-memory RTF buffer. generate collects the department label, collectivity
 * name, address, municipality flag, a collectivity type bucket, competence and exercise year under
 * the DeliberationConstants keys, encoding free-text values through rtfUtils. It then hands the
 * model to RpqsTemplate.merge with the configured template name. Any failure is logged and
 * rethrown as SispeaException.
 */
package fr.ralrario.sispea.service.exchange.rpqs;

import fr.ralrario.sispea.SispeaException;
import fr.ralrario.sispea.service.ServiceMessages;
import fr.ralrario.sispea.service.data.SPEALotDto;
import fr.ralrario.sispea.service.exchange.rtf.RtfUtils;
import fr.ralrario.sispea.service.referential.AddressDto;
import fr.ralrario.sispea.service.referential.CollectivityDto;
import fr.ralrario.sispea.service.referential.CollectivityType;
import fr.ralrario.sispea.service.referential.SPEADto;
import fr.ralrario.sispea.service.referential.TerritoryDto;

import java.io.IOException;
import java.io.StringWriter;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;

/**
 * Class that populates and writes the RPQS deliberation template
 */
public class DeliberationGenerator
{
    private static final Logger logger = Logger.getLogger(DeliberationGenerator.class);

    /**
     * RtfUtils
     */
    @Autowired
    protected RtfUtils rtfUtils;

    /**
     * RpqsTemplate
     */
    @Autowired
    protected RpqsTemplate templateRenderer;

    /**
     * ServiceMessages
     */
    @Autowired
    protected ServiceMessages serviceMessages;

    /**
     * Template (velocity) file that contains the .rtf text template
     */
    @Value("${sispea.deliberationGenerator.template}")
    protected String template;

    /**
     * Method that generates the content of the RPQS deliberation file
     * 
     * @param pTerritories
     *            TerritoryDto list The territories (departments)
     * @param pSpeaLot
     *            SPEALot The SPEALot
     * @return {@code StringWriter}
     * @throws SispeaException
     */
    public StringWriter generate(final List<TerritoryDto> pTerritories, final SPEALotDto pSpeaLot)
            throws SispeaException
    {
        // Set when the main block fails, so an error while closing the writer afterwards is only
        // logged and does not hide the original exception.
        boolean exceptionCaught = false;
        final StringWriter stringWriter = new StringWriter();

        try
        {
            if (logger.isDebugEnabled())
            {
                logger.debug("Using template '" + template + "' for the deliberation document");
            }

            // build model
            final Map<String, Object> model = new HashMap<String, Object>();

            final SPEADto spea = pSpeaLot.getSpea();
            final CollectivityDto collectivity = spea.getCollectivity();
            // The department label is filled only when exactly one territory is given; none, null
            // or several territories all give an empty label.
            if (pTerritories == null || pTerritories.size() == 0)
            {
                model.put(DeliberationConstants.DEPT_LABEL, "");
            }
            else
            {
                if (pTerritories.size() > 1)
                {
                    model.put(DeliberationConstants.DEPT_LABEL, "");
                }
                else
                {
                    // Like the collectivity name, the department name is put encoded.
                    model.put(DeliberationConstants.DEPT_LABEL, rtfUtils.encode(pTerritories.get(0).getName()));
                }

            }
            // The collectivity name, like the department, address lines and city, is passed
            // through rtfUtils.encode before being put in the model.
            model.put(DeliberationConstants.COLLECTIVITY_NAME, rtfUtils.encode(collectivity.getName()));
            final AddressDto address = collectivity.getAddress();
            // With no first address line, ADDRESS1 is empty and ADDRESS2 holds the encoded second
            // line, or is left out of the model when that is null too. With a first line, ADDRESS2
            // is empty or holds the encoded second line wrapped in the second.address message.
            if (address.getFirstAddress() == null)
            {
                model.put(DeliberationConstants.ADDRESS1, "");
                if (address.getSecondAddress() != null)
                {
                    model.put(DeliberationConstants.ADDRESS2, rtfUtils.encode(address.getSecondAddress()));
                }

            }
            else
            {
                model.put(DeliberationConstants.ADDRESS1, rtfUtils.encode(address.getFirstAddress()));
                if (address.getSecondAddress() == null)
                {
                    model.put(DeliberationConstants.ADDRESS2, "");
                }
                else
                {
                    model.put(
                            DeliberationConstants.ADDRESS2,
                            this.serviceMessages.getMessage("fr.ralrario.sispea.service.exchange.rpqs.second.address",
                                    rtfUtils.encode(address.getSecondAddress())));
                }

            }
            // The zip code goes into the model as-is, without encoding, unlike the city.
            model.put(DeliberationConstants.ZIP_CODE, address.getZipCode());
            model.put(DeliberationConstants.CITY, rtfUtils.encode(address.getCity()));
            // Compared as Municipality.equals(...), so a null collectivity type gives FALSE here;
            // the switch below still needs a non-null type.
            if (CollectivityType.Municipality.equals(collectivity.getCollType()))
            {
                model.put(DeliberationConstants.IS_MUNICIPALITY, Boolean.TRUE);
            }
            else
            {
                model.put(DeliberationConstants.IS_MUNICIPALITY, Boolean.FALSE);
            }

            // Groups collectivity types into three numeric buckets for the template. Syndicates,
            // districts and departments give 1, communities and neighbour department
            // collectivities give 2, and Municipality or any type not listed gives 3; for example
            // SIVU gives 1 and AgglomerationCommunity gives 2.
            switch (collectivity.getCollType())
            {
                case SIVOM:
                case SIVU:
                case MixedSyndicate:
                case District:
                case NewAgglomerationSyndicate:
                case Department:
                case DepartmentSyndicate:
                    model.put(DeliberationConstants.COLLECTIVITY_TYPE, 1);
                    break;
                case CityCommunity:
                case UrbainCommunity:
                case NewAgglomerationCommunity:
                case AgglomerationCommunity:
                case NeighbourDepartmentCollectivity:
                    model.put(DeliberationConstants.COLLECTIVITY_TYPE, 2);
                    break;
                case Municipality:
                default:
                    model.put(DeliberationConstants.COLLECTIVITY_TYPE, 3);
                    break;
            }

            // The competence name is put without encoding; the year is the exercise's string form.
            model.put(DeliberationConstants.COMPETENCE, spea.getCompetence().getName());
            model.put(DeliberationConstants.YEAR, pSpeaLot.getExercise().getStrYear());

            if (logger.isDebugEnabled())
            {
                logger.debug("Generating deliberation document ...");
            }

            // render the template
            templateRenderer.merge(template, model, stringWriter);

            if (logger.isInfoEnabled())
            {
                logger.info("Deliberation document written to buffer");
            }

            // The buffer is returned after the finally block flushes and closes it; closing a
            // StringWriter keeps its content readable.
            return stringWriter;
        }
        catch (final Exception e)
        {
            exceptionCaught = true;
            final String msg = "Error while generating deliberation document";
            logger.error(msg, e);
            // The original exception is kept as the cause so the template or data error stays
            // visible.
            throw new SispeaException(msg, e);
        }
        finally
        {
            if (stringWriter != null)
            {
                try
                {
                    stringWriter.flush();
                    stringWriter.close();
                }
                catch (final IOException e)
                {
                    final String msg = "Error while closing writer";
                    logger.error(msg, e);
                    // Rethrown only when the main block succeeded; otherwise this exception would
                    // replace the SispeaException thrown by the catch above.
                    if (!exceptionCaught)
                    {
                        throw new SispeaException(msg, e);
                    }
                }
            }
        }
    }
}

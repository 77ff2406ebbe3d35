package fr.ralrario.sispea.service.exchange;

import fr.ralrario.sispea.SispeaException;
import fr.ralrario.sispea.service.data.DCDto;
import fr.ralrario.sispea.service.data.DCValueDto;
import fr.ralrario.sispea.service.data.DataDetailValueDto;
import fr.ralrario.sispea.service.data.EquipmentLotDto;
import fr.ralrario.sispea.service.data.ExerciseDto;
import fr.ralrario.sispea.service.data.IndicatorDto;
import fr.ralrario.sispea.service.data.IndicatorValueDto;
import fr.ralrario.sispea.service.data.Reliability;
import fr.ralrario.sispea.service.data.SPEALotDto;
import fr.ralrario.sispea.service.data.VPDto;
import fr.ralrario.sispea.service.data.VPValueDto;
import fr.ralrario.sispea.service.data.Verification;
import fr.ralrario.sispea.service.referential.AddressDto;
import fr.ralrario.sispea.service.referential.CCSPLType;
import fr.ralrario.sispea.service.referential.CollectivityDto;
import fr.ralrario.sispea.service.referential.CollectivityMemberDto;
import fr.ralrario.sispea.service.referential.CollectivityMembershipDto;
import fr.ralrario.sispea.service.referential.DDTDto;
import fr.ralrario.sispea.service.referential.DepartmentDto;
import fr.ralrario.sispea.service.referential.EquipmentDto;
import fr.ralrario.sispea.service.referential.ManagementModeDto;
import fr.ralrario.sispea.service.referential.MissionDto;
import fr.ralrario.sispea.service.referential.MunicipalityDto;
import fr.ralrario.sispea.service.referential.SPEADto;
import fr.ralrario.sispea.service.referential.SPEAMembershipDto;
import fr.ralrario.sispea.service.referential.SpeaServedDto;
import fr.ralrario.sispea.service.user.UserDto;

import java.io.IOException;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;
import org.jdom.Document;
import org.jdom.Element;
import org.jdom.Namespace;
import org.jdom.output.Format;
import org.jdom.output.XMLOutputter;

public class XmlExporter extends Exporter
{

	/**
	 * The pattern carries no time-zone offset, so times are written in the JVM default zone, e.g.
	 * "yyyy-MM-dd'T'HH:mm:ss" yields text shaped like 2000-01-31T08:05:00.
	 */
	private static final SimpleDateFormat xmlDateTimeParser_ = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
	private static final Logger          logger              = Logger.getLogger(XmlExporter.class);

	/** {@inheritDoc} */
	@Override
	public StringWriter writeSpeaLots(String pTerritoryName, List<SPEALotDto> pSpeaLots, FileType pFileType, boolean pWithData,
									  boolean pWithReferential, ExerciseDto pExercise, UserDto pUser, Boolean pHasViewRight)
		throws SispeaException
	{
		// The whole document is held in memory and the writer is handed back to the caller.
		StringWriter lStringWriter = new StringWriter();

		Element root = buildXml(pSpeaLots, pWithData, pWithReferential, pExercise, pUser, pHasViewRight);

		Document doc = new Document(root);
		try
		{
			// Pretty format indents nested elements and trims leading and trailing whitespace in
			// text, so a name stored with a leading space is written without it.
			XMLOutputter serializer = new XMLOutputter(org.jdom.output.Format.getPrettyFormat());
			serializer.output(doc, lStringWriter);
		}
		catch (IOException e)
		{
			throw new SispeaException("fr.ralrario.sispea.service.exchange.errors.writingXML", e);
		}
		catch (OutOfMemoryError e)
		{
			// Running out of memory on a large export is reported with the same message key as a
			// write failure instead of escaping as an Error.
			throw new SispeaException("fr.ralrario.sispea.service.exchange.errors.writingXML", e);
		}
		lStringWriter.flush();

		// An empty buffer is treated as a generation failure and logged with the territory name.
		if (lStringWriter.getBuffer().length() == 0)
		{
			logger.error("Error writing data to string buffer for spea " + pTerritoryName);
			throw new SispeaException("fr.ralrario.sispea.exchange.download.file.XMLGenerationError");
		}
		if (logger.isDebugEnabled())
		{
			logger.debug("File written to buffer");
		}
		return lStringWriter;
	}

	/**
	 * Build the XML flux corresponding to the {@link SPEALotDto}. Exclude all information according to
	 * the parameters.
	 * @param pSpeaLots the {@link SPEALotDto}
	 * @param pWithData whether or not to export data
	 * @param pWithReferential whether or not to export referential
	 * @param pExercise the exercise
	 * @param pUser the user
	 * @param pHasViewRight if the user has the right to see data other than his own (admin, agent, etc.)
	 * @return the XML flux as a JDOM element
	 * @throws SispeaException
	 */
	protected Element buildXml(List<SPEALotDto> pSpeaLots, boolean pWithData, boolean pWithReferential, ExerciseDto pExercise,
							   UserDto pUser, Boolean pHasViewRight)
		throws SispeaException
	{
		Namespace lXsiNameSpace = Namespace.getNamespace("xsi", "http://www.w3.org/2001/XMLSchema-instance");

		Element lRoot = buildEmptyElement("SISPEA");
		lRoot.addNamespaceDeclaration(lXsiNameSpace);
		// The xsi prefix makes this attribute xsi:schemaLocation. Its first token must be the same
		// URI as the mstns namespace set in buildEmptyElement, or the schema will not apply to the
		// elements.
		lRoot.setAttribute("schemaLocation", "http://tempuri.org/XMLSchema.xsd SISPEA_Export.xsd", lXsiNameSpace);

		// pExercise and its year must be non-null. The exercise element is written first, then the
		// referential blocks, then the data block.
		lRoot = addElement(lRoot, "exercise", pExercise.getYear().toString());

		// Referential block
		if (pWithReferential)
		{
			List<Element> lReferentials = buildXMLReferentials(pSpeaLots, pExercise, pUser, pHasViewRight);
			lRoot.addContent(lReferentials);
		}

		// Data block
		if (pWithData)
		{
			Element lData = buildXMLData(pSpeaLots, pExercise);
			lRoot.addContent(lData);
		}

		return lRoot;
	}

	/**
	 * Build the {@link List} of referential {@link Element} corresponding to the {@link SPEALotDto}
	 * 
	 * @param pSpeaLots the {@link SPEALotDto}
	 * @param pExercise the {@link ExerciseDto}
	 * @param pUser the user calling the method
	 * @param pHasViewRight if the user has the right to see data other than his own. If false, the
	 *            {@link ManagementModeDto} are not exported with their ending date
	 * @return all the referential {@link Element}
	 * @throws SispeaException
	 */
	protected List<Element> buildXMLReferentials(List<SPEALotDto> pSpeaLots, ExerciseDto pExercise, UserDto pUser,
												 Boolean pHasViewRight)
		throws SispeaException
	{
		List<ReferentialDto> lReferentials = buildReferentialList(pSpeaLots, pExercise, pUser, pHasViewRight);

		return buildXMLReferentialElements(lReferentials);
	}

	/**
	 * Build the corresponding {@link List} of {@link ReferentialDto}. If a user does not have the rights
	 * to view all the data then the ending date of the {@link ManagementModeDto} is removed.
	 * @param pLots the lots
	 * @param pExercise the exercise
	 * @param pUser the user calling the method
	 * @param pHasViewRight if the user has the right to see data other than his own. If false, the
	 *            {@link ManagementModeDto} are not exported with their ending date
	 * @return the {@link List} of {@link ReferentialDto}
	 * @throws SispeaException
	 */
	protected List<ReferentialDto> buildReferentialList(List<SPEALotDto> pLots, ExerciseDto pExercise, UserDto pUser,
														Boolean pHasViewRight)
		throws SispeaException
	{
		List<ReferentialDto> lReferentials = new ArrayList<ReferentialDto>();

		// Null lots are skipped.
		for (SPEALotDto speaLot : pLots)
		{
			if (speaLot != null)
			{
				// The SPEA is re-read for the exercise, so the referential is built from that read
				// and not from the copy held by the lot.
				SPEADto lSpea = referentialService.readSPEA(speaLot.getSpea().getId(), pExercise, true);

				// refresh SPEA mandates
				lSpea.setMandates(userService.readMandates(pUser.getLogin(), lSpea.getId(), null, true, true));

				// Without the view right, the ending date is cleared on the re-read SPEA before
				// any element is built, so buildXMLManagementMode leaves out endDate.
				// pHasViewRight is unboxed here and must not be null.
				if (!pHasViewRight && lSpea.getManagementMode() != null)
					lSpea.getManagementMode().setEndingDate((Date) null);

				// Lots whose SPEAs share a DDT are merged into one referential element.
				DDTDto lDdt = referentialService.readAssociatedDDT(lSpea.getId(), pExercise);
				addSpeaToReferential(lReferentials, lDdt, lSpea, pExercise);
			}
		}
		return lReferentials;
	}

	/**
	 * Add a {@link SPEADto} to a {@link List} of {@link ReferentialDto}. If there is not already a
	 * {@link ReferentialDto} for the corresponding {@link DDTDto} then create it (DDT does appear in the
	 * referential list only if there is a {@link SPEADto} from this {@link DDTDto} in the referential
	 * list). The {@link SPEADto} is added only if it is not already in the corresponding referential.
	 * @param pRefs the {@link List} of existing {@link ReferentialDto}
	 * @param pDdt the {@link DDTDto} of the {@link SPEADto} to add
	 * @param pSpea the {@link SPEADto} to add
	 * @param pExercise the {@link ExerciseDto}
	 * @throws SispeaException
	 */
	protected void addSpeaToReferential(List<ReferentialDto> pRefs, DDTDto pDdt, SPEADto pSpea, ExerciseDto pExercise)
		throws SispeaException
	{
		ReferentialDto lRef = getProperReferential(pRefs, pDdt);

		// A SPEA seen twice (same id) is stored only once. The collectivity and membership steps
		// below still run on every call.
		SPEADto lSpea = lRef.getSpea(pSpea.getId());

		if (lSpea == null)
			lRef.addSpea(pSpea);

		// Management of collectivities
		addCollectivityToReferential(pRefs, pDdt, pSpea.getCollectivity());

		// The same served list is attached to the SPEA membership below.
		List<SpeaServedDto> lSpeaServeds = referentialService.readSPEAMembership(pSpea.getId(), pExercise);
		// Add the served collectivities to the referential
		for (SpeaServedDto lServed : lSpeaServeds)
		{
			// Served entries without a collectivity are municipalities. They are not added to the
			// collectivity list and appear only inside the SPEA membership.
			if (lServed.getCollectivity() != null)
				addCollectivityToReferential(pRefs, pDdt, lServed.getCollectivity());
		}

		SPEAMembershipDto lSPEAMembership = new SPEAMembershipDto();
		lSPEAMembership.setServedOrganisms(lSpeaServeds);
		lSPEAMembership.setSpea(pSpea);

		lRef.add(lSPEAMembership);
	}

	/**
	 * Add a {@link CollectivityDto} to the {@link List} of {@link ReferentialDto} (and its members), if
	 * there is no corresponding {@link CollectivityDto} in the {@link List}
	 * @param pRefs the {@link List} of existing {@link ReferentialDto}
	 * @param pDdt the {@link DDTDto}
	 * @param pCollectivity the {@link CollectivityDto} to add
	 */
	protected void addCollectivityToReferential(List<ReferentialDto> pRefs, DDTDto pDdt, CollectivityDto pCollectivity)
	{
		ReferentialDto lRef = getProperReferential(pRefs, pDdt);

		CollectivityDto lCollectivity = lRef.getCollectivity(pCollectivity.getId());
		// Collectivities are matched by id, so a head collectivity and its membership are added
		// only the first time. Members are added one level deep: a member's own members are not
		// expanded. pCollectivity and its membership must be non-null, which makes a collectivity
		// on every SPEA a precondition of addSpeaToReferential.
		if (lCollectivity == null)
		{
			lRef.addCollectivity(pCollectivity);
			for (CollectivityMemberDto lMember : pCollectivity.getCollectivityMembership().getMembers())
			{
				if (lMember.getCollectivity() != null)
					lRef.addCollectivity(lMember.getCollectivity());
			}
			// The membership is stored even when it has no members.
			// buildXMLCollectivityMemberships drops empty ones at output time.
			lRef.add(pCollectivity.getCollectivityMembership());
		}
	}

	/**
	 * Get the {@link ReferentialDto} from the {@link List} corresponding to the {@link DDTDto}. Create it
	 * if it doesn't exist and add it to the {@link List}.
	 * @param pRefs the {@link List} of existing {@link ReferentialDto}
	 * @param pDdt the {@link DDTDto}
	 * @return the corresponding {@link ReferentialDto}
	 */
	protected ReferentialDto getProperReferential(List<ReferentialDto> pRefs, DDTDto pDdt)
	{
		ReferentialDto lRef = null;

		for (ReferentialDto lRefTmp : pRefs)
		{
			// DDTs are compared by id with equals, so both the stored DDT id and pDdt's id must be
			// non-null. Referentials keep the order in which each DDT first appears among the
			// lots.
			if (lRefTmp.getDdt().getId().equals(pDdt.getId()))
			{
				lRef = lRefTmp;
				break;
			}
		}

		if (lRef == null)
		{
			lRef = new ReferentialDto();
			lRef.addDdt(pDdt);

			pRefs.add(lRef);
		}
		return lRef;
	}

	/**
	 * Build the {@link List} of {@link Element} corresponding to the {@link List} of
	 * {@link ReferentialDto}
	 * @param pReferentials the {@link List} of {@link ReferentialDto} to export
	 * @return the {@link List} of {@link Element}
	 */
	protected List<Element> buildXMLReferentialElements(List<ReferentialDto> pReferentials)
	{
		List<Element> lRes = new ArrayList<Element>();

		for (ReferentialDto lRef : pReferentials)
		{
			lRes.add(builXMLReferential(lRef));
		}

		return lRes;
	}

	/**
	 * Build the {@link Element} corresponding to a {@link ReferentialDto}
	 * @param pReferential the {@link ReferentialDto}
	 * @return the corresponding {@link Element}
	 */
	protected Element builXMLReferential(ReferentialDto pReferential)
	{
		Element lRef = buildEmptyElement("referential");

		// The DDT
		Element lDdt = buildXMLDDT(pReferential.getDdt());
		lRef.addContent(lDdt);

		// List of collectivities (all imported collectivities)
		List<Element> lCollectivities = buildXMLCollectivities(pReferential.getCollectivities());
		lRef.addContent(lCollectivities);

		// List of SPEA (all imported SPEA)
		List<Element> lSpeas = buildXMLSpeas(pReferential.getSpeas());
		lRef.addContent(lSpeas);

		// List of collectivity memberships for collectivities (all imported collectivities)
		List<Element> lCollectivityMemberships = buildXMLCollectivityMemberships(pReferential.getCollectivityMemberships());
		lRef.addContent(lCollectivityMemberships);

		// List of SPEA memberships (all imported SPEA)
		List<Element> lSpeaMemberships = buildXMLSpeaMemberships(pReferential.getSpeaMemberships());
		lRef.addContent(lSpeaMemberships);

		return lRef;
	}

	/**
	 * Build the corresponding XML element :
	 * 
	 * <pre>
	 * {&#064;code
	 *  <DDAF>
	 *      <id>id</id>
	 *      <gspId>gspId</gspId>
	 *      <organism>
	 *          <id>id</id>
	 *          <gspId>gspId</gspId>
	 *          <name>libelle</name>
	 *          <address>
	 *              <firstAddress>adress1</firstAddress>
	 *              <secondAddress>adress2</secondAddress>
	 *              <zipCode>zipCode</zipCode>
	 *              <city>city</city>
	 *          </address>
	 *          <SIREN>SIREN</SIREN>
	 *      </organism>
	 *      <!-- Any number of departmentCode -->
	 *      <departmentCode>departmentCode</departmentCode>
	 *      <departmentCode>departmentCode</departmentCode>
	  *  </DDAF>
	 * }
	 * 
	 * </pre>
	 * @param pDdt the {@link DDTDto}
	 * @return the corresponding {@link Element}
	 */
	protected Element buildXMLDDT(DDTDto pDdt)
	{
		// The DDAF element carries the DDT gspId, while its organism reuses the DDT id with the
		// organism gspId. A DDT with no departments writes no departmentCode.
		Element lDdt = buildXMLTIdElement("DDAF", pDdt.getId(), pDdt.getDdtGspId(), null);

		// Organism
		Element lOrganism = buildXMLOrganism("organism", pDdt.getId(), pDdt.getOrganismGspId(), null, pDdt.getName(),
			pDdt.getAddress(), pDdt.getSirenCode());
		lDdt.addContent(lOrganism);

		// Department elements
		for (DepartmentDto lDept : pDdt.getDepartments())
		{
			Element lDeptCode = buildEmptyElement("departmentCode");
			lDeptCode.setText(lDept.getCode());
			lDdt.addContent(lDeptCode);
		}
		return lDdt;
	}

	/**
	 * Build the XML element corresponding to an organism :
	 * 
	 * <pre>
	 * {@code
	 *  <pElementName>
	 *      <id>pId</id>
	 *      <gspId>pOrgId</gspId>
	 *      <codeSISPEA>codeSISPEA</codeSISPEA>
	 *      <name>pName</name>
	 *      <address>
	 *          <firstAddress>pAdress.getFirstAddress()</firstAddress>
	 *          <secondAddress>pAdress.getSecondAddress()</secondAddress>
	 *          <zipCode>pAdress.getZipCode()</zipCode>
	 *          <city>pAdress.getCity()</city>
	 *      </address>
	 *      <SIREN>pSIRENCode</SIREN>
	 *  </pElementName>
	 * }
	 * 
	 * </pre>
	 * @param pElementName the name given to the element
	 * @param pId the id of the object
	 * @param pOrgId the id of the object in GSP
	 * @param pCode the code of the object if it exists
	 * @param pName the name of the object if it exists
	 * @param pAdress the address of the object if it exists
	 * @param pSIRENCode the Siren code of the object if it exists
	 * @return the corresponding {@link Element}
	 */
	protected Element buildXMLOrganism(String pElementName, Integer pId, Long pOrgId, String pCode, String pName,
									   AddressDto pAdress, String pSIRENCode)
	{
		Long lOrgId = null;
		if (pOrgId != null)
			lOrgId = pOrgId.longValue();
		// The name element is always written, even when pName is null.
		Element lOrg = buildXMLTIdElement(pElementName, pId, lOrgId, pCode);
		// Name
		addElement(lOrg, "name", pName);

		// Address
		if (pAdress != null && !pAdress.isEmpty())
		{
			Element lAdress = buildXMLAdress(pAdress);
			lOrg.addContent(lAdress);
		}

		// Siren
		if (pSIRENCode != null)
			addElement(lOrg, "SIREN", pSIRENCode);
		return lOrg;
	}

	/**
	 * Build the {@link Element} corresponding to an {@link AddressDto}
	 * @param pAdress the {@link AddressDto}
	 * @return the corresponding {@link Element}
	 */
	protected Element buildXMLAdress(AddressDto pAdress)
	{
		Element lAddress = buildEmptyElement("address");

		if (pAdress.getFirstAddress() != null)
			addElement(lAddress, "firstAddress", pAdress.getFirstAddress());
		if (pAdress.getSecondAddress() != null)
			addElement(lAddress, "secondAddress", pAdress.getSecondAddress());
		if (pAdress.getZipCode() != null)
			addElement(lAddress, "zipCode", pAdress.getZipCode());
		if (pAdress.getCity() != null)
			addElement(lAddress, "city", pAdress.getCity());

		return lAddress;
	}

	/**
	 * Build the {@link List} of {@link Element} corresponding to a list of {@link CollectivityDto}
	 * @param pCollectivity the {@link List} of {@link CollectivityDto}
	 * @return the corresponding {@link List} of {@link Element}
	 */
	protected List<Element> buildXMLCollectivities(Collection<CollectivityDto> pCollectivity)
	{
		List<Element> lRes = new ArrayList<Element>();

		for (CollectivityDto lCollectivity : pCollectivity)
		{
			lRes.add(buildXMLCollectivity(lCollectivity));
		}

		return lRes;
	}

	/**
	 * Build the {@link Element} corresponding to a {@link CollectivityDto} :
	 * 
	 * <pre>
	 * {@code <collectivity>
	 *      <id>0</id>
	 *      <gspId>0</gspId>
	 *      <codeSISPEA>collectivityCode</codeSISPEA>
	 *      <organism>
	 *          <id>0</id>
	 *          <gspId>0</gspId>
	 *          <codeSISPEA>collectivityCode</codeSISPEA>
	 *          <name>collectivityName</name>
	 *          <address>
	 *              <firstAddress>firstAddress</firstAddress>
	 *              <secondAddress>secondAddress</secondAddress>
	 *              <zipCode>78987</zipCode>
	 *              <city>pil</city>
	 *         </address>
	 *         <SIREN>SIREN code</SIREN>
	 *      </organism>
	 *      <type>2</type>
	 *      <!-- CCSPL type, Unknown if not set -->
	 *      <CCSPL>0</CCSPL>
	 *      <INSEE>inseeCode</INSEE>
	 *  </collectivity>
	 * }
	 * 
	 * </pre>
	 * @param pCollectivity the {@link CollectivityDto}.
	 * @return the corresponding {@link Element}.
	 */
	protected Element buildXMLCollectivity(CollectivityDto pCollectivity)
	{
		Long lOrgId = null;
		if (pCollectivity.getGspId() != null)
			lOrgId = pCollectivity.getGspId().longValue();
		// getCode() and getType() must be non-null, since both are dereferenced.
		Element lCollectivity = buildXMLTIdElement("collectivity", pCollectivity.getId(), lOrgId, pCollectivity.getCode()
			.toString());

		// Organism
		Element lOrg = buildXMLOrganism("organism", pCollectivity.getId(), pCollectivity.getOrganismGspId(), pCollectivity
			.getCode().toString(), pCollectivity.getName(), pCollectivity.getAddress(), pCollectivity.getSirenCode());
		lCollectivity.addContent(lOrg);

		// Type
		addElement(lCollectivity, "type", String.valueOf(pCollectivity.getType().getDbId()));

		// CCSPL
		CCSPLType lCCSPLType = CCSPLType.Unknown;
		if (pCollectivity.getCcsplType() != null)
			lCCSPLType = pCollectivity.getCcsplType();
		addElement(lCollectivity, "CCSPL", lCCSPLType.getDbId().toString());

		// INSEE
		if (pCollectivity.getInseeCode() != null)
			addElement(lCollectivity, "INSEE", pCollectivity.getInseeCode());
		return lCollectivity;
	}

	/**
	 * Build the {@link List} of {@link Element} corresponding to a {@link List} of {@link SPEADto}. SPEA
	 * that became obsolete in the current exercise are skipped.
	 * @param pSpeas the {@link List} of {@link SPEADto}
	 * @return the corresponding {@link List} of {@link Element}
	 */
	protected List<Element> buildXMLSpeas(Collection<SPEADto> pSpeas)
	{
		List<Element> lRes = new ArrayList<Element>();

		for (SPEADto lSpea : pSpeas)
		{
			// A SPEA is skipped only when it is obsolete and its obsolete year equals the year of
			// params.getExercise(). For exercise year N, a SPEA made obsolete in N is dropped,
			// while one made obsolete in N-1 is still exported with obsolete set to true.
			// getObsolete() is unboxed here and must not be null.
			if (lSpea.getObsolete() && lSpea.getObsoleteYear().equals(params.getExercise().getYear().intValue()))
				continue;
			lRes.add(buildXMLSpea(lSpea));
		}
		return lRes;
	}

	/**
	 * Build the {@link Element} corresponding to a {@link SPEADto} :
	 * 
	 * <pre>
	 * {@code
	 * <SPEA>
	 *      <id>108</id>
	 *      <ddafGspId>0</ddafGspId>
	 *      <gspId>352</gspId>
	 *      <SISPEACode>25540</SISPEACode>
	 *      <SISEAUCode>codeUge</SISEAUCode>
	 *      <organism>
	 *          <id>108</id>
	 *          <gspId>352</gspId>
	 *          <codeSISPEA>25540</codeSISPEA>
	 *          <name>SPEA name</name>
	 *          <address>
	 *          </address>
	 *      </organism>
	 *      <collectivity>
	 *          <id>108</id>
	 *          <gspId>352</gspId>
	 *      </collectivity>
	 *      <competence>
	 *          <id>2</id>
	 *          <gspId>-1000</gspId>
	 *          <codeSISPEA>Distribution d'eau potable</codeSISPEA>
	 *      </competence>
	 *      <!-- Only present if the SPEA is mandated -->
	 *      <mandated>true</mandated>
	 *      <!-- Only present if there are missions-->
	 *      <missions>
	 *          <! -- 1 to many elements-->
	 *          <mission>
	 *              <id>0</id>
	 *              <gspId>0</gspId>
	 *              <codeSISPEA>mission name</codeSISPEA>
	 *          </mission>
	 *      </missions>
	 *      <obsolete>false</obsolete>
	 *      <!-- Only present if there is a typology-->
	 *      <typology>
	 *          <id>0</id>
	 *          <gspId>0</gspId>
	 *          <codeSISPEA>0</codeSISPEA>
	 *          <name>typology libelle</name>
	 *      </typology>
	 *      <!-- Only present if there is a management mode -->
	 *      <managementMode>
	 *          <id>0</id>
	 *          <gspId>0</gspId>
	 *          <codeSISPEA>0</codeSISPEA>
	 *          <name>0</name>
	 *          <!-- Only present if there is an ending date -->
	 *          <endDate>yyyy-mm-ddThh:mm:ss</endDate>
	 *          <typeModeId>0</typeModeId>
	 *      </managementMode>
	 *      <!-- Only present if there are equipments-->
	 *      <equipments>
	 *          <! -- 0 to many elements, see buildXMLEquipment -->
	 *          <equipment>
	 *          </equipment>
	 *      </equipments>
	 *  </SPEA>
	 * }
	 * 
	 * </pre>
	 * @param pSpea the {@link SPEADto}
	 * @return the corresponding {@link Element}
	 */
	protected Element buildXMLSpea(SPEADto pSpea)
	{
		// Uses the data-id form, so ddafGspId and gspId appear only when both are known. No SANDRE
		// code is given for a SPEA.
		Element lSpea = buildXMLTDataId("SPEA", pSpea.getId(), pSpea.getDdtGspId(), pSpea.getGspId(), pSpea.getCode(), null,
			pSpea.getCodeUge());

		// Organism
		Element lOrg = buildXMLOrganism("organism", pSpea.getId(), pSpea.getOrganismGspId(), pSpea.getCode(),
			pSpea.getName(), pSpea.getAddress(), pSpea.getSirenCode());
		lSpea.addContent(lOrg);

		// Collectivity
		Element lCollectivity = buildXMLTIdElement("collectivity", pSpea.getCollectivity().getId(), pSpea.getCollectivity()
			.getGspId(), null);
		lSpea.addContent(lCollectivity);

		// Competence
		Element lCompetence = buildXMLTIdElement("competence", pSpea.getCompetence().getId(), pSpea.getCompetence()
			.getGspId(), pSpea.getCompetence().getName());
		lSpea.addContent(lCompetence);

		// Mandated
		if (pSpea.getMandatesNumber() > 0)
			addElement(lSpea, "mandated", Boolean.valueOf(pSpea.getMandatesNumber() > 0).toString());

		// Missions
		if (pSpea.getMissions().size() > 0)
		{
			Element lMissions = buildEmptyElement("missions");
			lSpea.addContent(lMissions);

			for (MissionDto lMission : pSpea.getMissions().values())
			{
				Element lMissionElt = buildXMLTIdElement("mission", lMission.getId(), lMission.getGspId(), lMission.getName());
				lMissions.addContent(lMissionElt);
			}
		}

		// Obsolete
		addElement(lSpea, "obsolete", Boolean.valueOf(pSpea.getObsolete().booleanValue()).toString());

		// Typology
		if (pSpea.getTypology() != null)
		{
			// The typology's codeSISPEA is its id written as text.
			Element lTypo = buildXMLTIdAndNameElement("typology", pSpea.getTypology().getId(), pSpea.getTypology().getGspId(),
				pSpea.getTypology().getId().toString(), pSpea.getTypology().getName());
			lSpea.addContent(lTypo);
		}

		// Management mode
		if (pSpea.getManagementMode() != null)
		{
			Element lManagement = buildXMLManagementMode(pSpea.getManagementMode());
			lSpea.addContent(lManagement);
		}

		// Equipments
		if (pSpea.getEquipments().size() > 0)
		{
			Element lEquipments = buildXMLEquipements(pSpea.getEquipments());
			lSpea.addContent(lEquipments);
		}

		return lSpea;
	}

	/**
	 * Build the {@link Element} corresponding to a {@link List} of {@link EquipmentDto}. Obsolete
	 * equipments are skipped :
	 * 
	 * <pre>
	 * {@code
	 *      <equipments>
	 *          <!-- 0 to n elements. see buildXMLEquipment for more details -->
	 *          <equipment>
	 *              <id>8</id>
	 *              <gspId>116</gspId>
	 *              <codeSISPEA>10060</codeSISPEA>
	 *              <functionId>11</functionId>
	 *              <name> Collecteur d'eaux brutes dans l'étendue d'eau</name>
	 *              <SISPEACode>10060</SISPEACode>
	 *          </equipment>
	 *          <equipment>
	 *              <id>9</id>
	 *              <gspId>117</gspId>
	 *              <codeSISPEA>10070</codeSISPEA>
	 *              <functionId>11</functionId>
	 *              <name> Collecteur d'eaux brutes dans l'étendue d'eau</name>
	 *              <SISPEACode>10070</SISPEACode>
	 *          </equipment>
	 *
	 *      </equipments>
	 * }
	 * 
	 * </pre>
	 * @param pEquipments the {@link List} of {@link EquipmentDto}
	 * @return the corresponding {@link Element}
	 */
	protected Element buildXMLEquipements(List<EquipmentDto> pEquipments)
	{
		Element lRes = buildEmptyElement("equipments");

		for (EquipmentDto lEquipment : pEquipments)
		{
			if (!lEquipment.getObsolete())
				lRes.addContent(buildXMLEquipment(lEquipment));
		}
		return lRes;
	}

	/**
	 * Build the {@link Element} corresponding to a {@link EquipmentDto} :
	 * 
	 * <pre>
	 * {@code
	 *  <equipment>
	 *      <id>3</id>
	 *      <gspId>122</gspId>
	 *      <codeSISPEA>10100</codeSISPEA>
	 *      <functionId>11</functionId>
	 *      <name>Ouvrage de surverse (bassin de l'usine renseigné lors du lot précédent)</name>
	 *      <!-- Optional elements -->
	 *      <SISPEACode>10100</SISPEACode>
	 *      <SISEAUCode>siseauCode</SISEAUCode>
	 *      <SANDRECode>sandreCode</SANDRECode>
	 *  </equipment>
	 * }
	 * 
	 * </pre>
	 * @param pEquipment the {@link EquipmentDto}
	 * @return the corresponding {@link Element}
	 */
	protected Element buildXMLEquipment(EquipmentDto pEquipment)
	{
		Element lEquipment = buildXMLTIdElement("equipment", pEquipment.getId(), pEquipment.getGspId(), pEquipment.getCode());
		// Function code
		if (pEquipment.getFunctionId() != null)
			addElement(lEquipment, "functionId", Integer.valueOf(pEquipment.getFunctionId().getDbId()).toString());
		// Name
		addElement(lEquipment, "name", pEquipment.getName());
		// Sispea code
		if (pEquipment.getCode() != null)
			addElement(lEquipment, "SISPEACode", pEquipment.getCode());
		// Siseau code
		if (pEquipment.getSiseauCode() != null)
			addElement(lEquipment, "SISEAUCode", pEquipment.getSiseauCode());
		// Sandre code
		if (pEquipment.getSandreCode() != null)
			addElement(lEquipment, "SANDRECode", pEquipment.getSandreCode());

		return lEquipment;
	}

	/**
	 * Build the {@link Element} corresponding to a {@link ManagementModeDto}
	 * 
	 * <pre>
	 * {@code
	 *      <managementMode>
	 *          <id>134</id>
	 *          <gspId>421</gspId>
	 *          <!-- the management mode type -->
	 *          <codeSISPEA>2</codeSISPEA>
	 *          <!-- the management mode id -->
	 *          <name>134</name>
	 *          <!-- ending date optional if null -->
	 *          <endDate>2013-12-11</endDate>
	 *          <!-- indicates the management mode type -->
	 *          <typeModeId>2</typeModeId>
	 *      </managementMode>
	 * }
	 * 
	 * </pre>
	 * @param pMode the {@link ManagementModeDto}
	 * @return the corresponding {@link Element}
	 */
	protected Element buildXMLManagementMode(ManagementModeDto pMode)
	{

		// codeSISPEA carries the mode type id and name carries the mode's own id. The type id is
		// repeated in typeModeId, and getTypeId() must be non-null.
		Element lMode = buildXMLTIdAndNameElement("managementMode", pMode.getId(), pMode.getGspId(),
			pMode.getTypeId().toString(), pMode.getId().toString());

		// End date, only if there is one
		if (pMode.getEndingDate() != null)
			addElement(lMode, "endDate", pMode.getXMLEndingDateString());

		// Management mode type
		addElement(lMode, "typeModeId", pMode.getTypeId().toString());
		return lMode;
	}

	/**
	 * Build the {@link List} of {@link Element} corresponding to the {@link CollectivityMembershipDto}
	 * having members :
	 * 
	 * <pre>
	 * {@code
	 * <collectivityMembership>
	 *      <collectivity>
	 *          <id>1018374</id>
	 *          <gspId>3250</gspId>
	 *          <codeSISPEA>10000</codeSISPEA>
	 *      </collectivity>
	 *      <member>
	 *          <collectivity>
	 *              <id>463</id>
	 *              <gspId>473</gspId>
	 *              <codeSISPEA>10020</codeSISPEA>
	 *          </collectivity>
	 *          <sector>50</sector>
	 *      </member>
	  * </collectivityMembership>
	 * }
	 * 
	 * </pre>
	 * @param pMemberships the {@link Map} of {@link CollectivityMembershipDto}
	 * @return the {@link List} of {@link Element}
	 */
	protected List<Element> buildXMLCollectivityMemberships(Map<Long, CollectivityMembershipDto> pMemberships)
	{
		List<Element> lRes = new ArrayList<Element>();

		for (CollectivityMembershipDto lMembership : pMemberships.values())
		{
			// Memberships without members are not exported.
			if (lMembership.getMembers().size() > 0)
				lRes.add(buildXMLCollectivityMembership(lMembership));
		}
		return lRes;
	}

	/**
	 * Build the {@link Element} corresponding to a {@link CollectivityMembershipDto} :
	 * 
	 * <pre>
	 * {@code
	 * <collectivityMembership>
	 *      <collectivity>
	 *          <id>1018374</id>
	 *          <gspId>3250</gspId>
	 *          <codeSISPEA>10000</codeSISPEA>
	 *      </collectivity>
	 * 
	 *      <!-- 0 to n member elements-->
	 *      <member>
	 *          <collectivity>
	 *          <!-- This element could be of type collectivity or municipality (see below) -->
	 *          </collectivity>
	 *          <sector>50</sector>
	 *      </member>
	  * </collectivityMembership>
	 * }
	 * 
	 * </pre>
	 * @param pMembership the {@link CollectivityMembershipDto}
	 * @return the {@link Element}
	 */
	protected Element buildXMLCollectivityMembership(CollectivityMembershipDto pMembership)
	{
		Element lMembership = buildEmptyElement("collectivityMembership");
		// Head collectivity
		Element lCollectivity = buildXMLCollectivityRef(pMembership.getCollectivity());
		lMembership.addContent(lCollectivity);
		// Members
		for (CollectivityMemberDto lMember : pMembership.getMembers())
		{
			Element lMemberElt = buildEmptyElement("member");
			lMembership.addContent(lMemberElt);

			// Member collectivity or municipality
			if (lMember.getCollectivity() != null)
			{
				Element lCollMember = buildXMLCollectivityRef(lMember.getCollectivity());
				lMemberElt.addContent(lCollMember);
			}
			else
			{
				Element lMunMember = buildXMLMunicipalityRef(lMember.getMunicipality());
				lMemberElt.addContent(lMunMember);
			}
			// Sector
			if (lMember.getSector() != null)
				addElement(lMemberElt, "sector", lMember.getSector());
		}
		return lMembership;
	}

	/**
	 * Build the {@link Element} corresponding to the reference to a {@link CollectivityDto} (reference
	 * means that not all data is exported) :
	 * 
	 * <pre>
	 * {@code
	 * <collectivity>
	 *      <id>1018374</id>
	 *      <gspId>3250</gspId>
	 *      <codeSISPEA>10000</codeSISPEA>
	 *      <SIREN>788456</SIREN>
	 *      <INSEE>inseeCode</INSEE>
	 * </collectivity>
	 * }
	 * 
	 * </pre>
	 * @param pCollectivity the {@link CollectivityDto}
	 * @return the corresponding {@link Element}
	 */
	protected Element buildXMLCollectivityRef(CollectivityDto pCollectivity)
	{
		// The collectivity code must be non-null, since it is converted with toString().
		Element lRef = buildXMLTIdElement("collectivity", pCollectivity.getId(), pCollectivity.getGspId(), pCollectivity
			.getCode().toString());

		if (pCollectivity.getSirenCode() != null)
			addElement(lRef, "SIREN", pCollectivity.getSirenCode());
		if (pCollectivity.getInseeCode() != null)
			addElement(lRef, "INSEE", pCollectivity.getInseeCode());

		return lRef;
	}

	/**
	 * Build the {@link Element} corresponding to a reference to a {@link MunicipalityDto} (reference
	 * means that not all data is exported) :
	 * 
	 * <pre>
	 * {@code
	 *  <municipality>
	 *      <id>1018374</id>
	 *      <gspId>3250</gspId>
	 *      <INSEE>inseeCode</INSEE>
	 *  </municipality>
	 * }
	 * 
	 * </pre>
	 * @param pMunicipality the {@link MunicipalityDto}
	 * @return the corresponding {@link Element}
	 */
	protected Element buildXMLMunicipalityRef(MunicipalityDto pMunicipality)
	{
		Element lRef = buildXMLTIdElement("municipality", pMunicipality.getId(), pMunicipality.getGspId(), null);
		if (pMunicipality.getInseeCode() != null)
			addElement(lRef, "INSEE", pMunicipality.getInseeCode());
		return lRef;
	}

	/**
	 * Build the {@link List} of {@link Element} corresponding to the {@link SPEAMembershipDto} having
	 * served organisms :
	 * 
	 * <pre>
	 * {@code
	 * <SPEAMembership>
		 * <SPEA>
		 *      <id>108</id>
		 *      <gspId>352</gspId>
		 *      <codeSISPEA>10710</codeSISPEA>
		 * </SPEA>
		 * <served>
		 *      <collectivity>
		 *          <id>1018374</id>
		 *          <gspId>3250</gspId>
		 *          <codeSISPEA>10000</codeSISPEA>
		 *      </collectivity>
		 * 
		 *      <member>50</member>
		 *      <sector>50</sector>
		 * </served>
	  * </SPEAMembership>
	 * }
	 * 
	 * </pre>
	 * @param pMemberships the {@link Map} of {@link SPEAMembershipDto}
	 * @return the {@link List} of {@link Element}
	 */
	protected List<Element> buildXMLSpeaMemberships(Map<Long, SPEAMembershipDto> pMemberships)
	{
		List<Element> lRes = new ArrayList<Element>();

		for (SPEAMembershipDto lMembership : pMemberships.values())
		{
			// SPEA memberships without served organisms are not exported.
			if (lMembership.getServedOrganisms().size() > 0)
			{
				lRes.add(buildXMLSpeaMembership(lMembership));
			}
		}
		return lRes;
	}

	/**
	 * Build the {@link Element} corresponding to a {@link SPEAMembershipDto} :
	 * 
	 * <pre>
	 * {@code
	 * <SPEAMembership>
		 * 	<SPEA>
		 * 	 	<id>1</id>
		 * 	 	<gspId>1</gspId>
		 * 	 	<codeSISPEA>10060</codeSISPEA>
		 * 	</SPEA>
		 * 
		 * 	<!-- 0 to n served members-->
		 * 	<served>
		 * 	 	<!-- collectivity or municipality -->
		 * 	 	<municipality>
		 * 	 		<id>1</id>
		 * 	 		<gspId>1</gspId>
		 * 	 		<INSEE>inseeCode</INSEE>
		 * 	 	</municipality>
		 * 	 	<!-- id of the served member -->
		 * 	 	<member>1</member>
		 * 	 	<!-- optional element -->
		 * 	 	<sector>90</sector>
		 * 	</served>
	 * </SPEAMembership>
	 * }
	 * 
	 * </pre>
	 * @param pMembership the {@link SPEAMembershipDto}
	 * @return the {@link Element}
	 */
	protected Element buildXMLSpeaMembership(SPEAMembershipDto pMembership)
	{
		Element lMembership = buildEmptyElement("SPEAMembership");
		// SPEA
		Element lSpea = buildXMLTIdElement("SPEA", pMembership.getSpea().getId(), pMembership.getSpea().getGspId(),
			pMembership.getSpea().getCode());
		lMembership.addContent(lSpea);
		// Members
		for (SpeaServedDto lServed : pMembership.getServedOrganisms())
		{
			Element lMemberElt = buildEmptyElement("served");
			lMembership.addContent(lMemberElt);

			// served organism
			if (lServed.getCollectivity() != null)
			{
				Element lCollMember = buildXMLCollectivityRef(lServed.getCollectivity());
				lMemberElt.addContent(lCollMember);
			}
			else
			{
				Element lMunMember = buildXMLMunicipalityRef(lServed.getMunicipality());
				lMemberElt.addContent(lMunMember);
			}

			// served member
			addElement(lMemberElt, "member", Integer.valueOf(lServed.getMember().getId()).toString());

			// Sector
			if (lServed.getSector() != null)
				addElement(lMemberElt, "sector", lServed.getSector());
		}
		return lMembership;
	}

	/**
	 * Build the {@link Element} corresponding to the data of the {@link SPEALotDto}. Lots of obsolete
	 * SPEA are skipped :
	 * 
	 * <pre>
	 * {@code
	 * <data>
	 * 	 <!-- One speaLot element per exported lot -->
	 * 	<speaLot>
	 * 	 	<spea>
	 * 	 		<id></id>
	 * 	 		<ddafGspId></ddafGspId>
	 * 	 		<gspId></gspId>
	 * 	 		<SISPEACode></SISPEACode>
	 * 	 		<SISEAUCode></SISEAUCode>
	 * 	 	</spea>
	 * 	 	
	 * 	 	<status>50</status>
	 * 	 	
	 * 	 	<!-- optional -->
	 * 	 	<comment></comment>
	 * 
	 * 	 	<!-- 0 to n equipmentLot-->
	 * 	 	<equipmentLot>
	 * 	 		<equipment>
	 * 	 			<id>1</id>
	 * 	 			<ddafGspId>1</ddafGspId>
	 * 	 			<gspId>1</gspId>
	 * 	 			<SISPEACode>10060</SISPEACode>
	 * 	 			<!-- other possible codes -->
	 * 	 			<SANDRECode></SANDRECode>
	 * 	 			<SISEAUCode></SISEAUCode>
	 * 	 		</equipment>
	 * 	 		
	 * 	 		<!-- 0 to n DI, PI, VP and DC values -->
	 * 	 		<piValue>
	 * 	 			<pi>
	 * 	 				<id>50</id>
	 * 	 				<gspId>60</gspId>
	 * 	 				<codeSISPEA>60</codeSISPEA>
	 * 	 			</pi>
	 * 	 			<value>0.850</value>
	 * 	 			<reliability>reliability</reliability>
	 * 	 			<comment>comment is optional</comment>
	 * 	 		</piValue>
	 * 	 	</equipmentLot>
	 * 
	 * 	 	<!-- 0 to n DI values, then 0 to n PI values -->
	 * 	 	<piValue>
	 * 	 		<pi>
	 * 	 			<id>1</id>
	 * 	 			<gspId>1</gspId>
	 * 	 			<codeSISPEA>50</codeSISPEA>
	 * 	 		</pi>
	 * 	 		<value>0.850</value>
	 * 	 		<!-- optional -->
	 * 	 		<autoCompute>7</autoCompute>
	 * 	 		<reliability>reliability</reliability>
	 * 	 		<comment>This is a comment</comment>
	 * 	 		<verification>3</verification>
	 * 	 		<!-- present if the user has the view right -->
	 * 	 		<ddtOpinion>Avis de la DDT</ddtOpinion>
	 * 	 	</piValue>
	 * 
	 * 	 	<!-- 0 to n VP values -->
	 * 	 	<!-- 0 to n DC values -->
	 * 	 	<!-- 0 to n price slices -->
	 * 	 	
	 * 	 	<lastModificationDate>yyyy-mm-ddThh:mm:ss</lastModificationDate>
	 *      <!-- optional values for spea in error-->
	 * 	 	<lastUnpublishDate>yyyy-mm-ddThh:mm:ss</lastUnpublishDate>
	 * 	 	<unpublishCount>3</unpublishCount>
	 * 	</speaLot>
	 * </data>
	 * }
	 * </pre>
	 * @param pLots the {@link List} of {@link SPEALotDto} to export
	 * @param pExercise the {@link ExerciseDto}
	 * @return the corresponding {@link Element}
	 */
	protected Element buildXMLData(List<SPEALotDto> pLots, ExerciseDto pExercise)
	{
		Element lData = buildEmptyElement("data");

		for (SPEALotDto lLot : pLots)
		{
			// The data block drops every lot whose SPEA is obsolete, whatever the year, which is
			// stricter than the referential rule in buildXMLSpeas. It tests the lot's own SPEA,
			// not the one re-read in buildReferentialList. exportLot is evaluated first, so
			// getSpea() is never reached for a lot it rejects.
			if (exportLot(lLot) && !lLot.getSpea().getObsolete())
			{
				Element lDataLot = buildXMLLot(lLot);
				lData.addContent(lDataLot);
			}
		}
		return lData;
	}

	/**
	 * Build the {@link Element} corresponding to a {@link SPEALotDto}
	 * @param pLot the {@link SPEALotDto}
	 * @return the corresponding {@link Element}
	 */
	protected Element buildXMLLot(SPEALotDto pLot)
	{
		// Children are added in a fixed order: spea, status, comment, equipment lots, DI, PI, VP,
		// DC, price slices, then dates and unpublish count.
		Element lDataLot = buildEmptyElement("speaLot");
		// SPEA
		Element lSPea = buildXMLSpeaDataReference(pLot.getSpea());
		lDataLot.addContent(lSPea);
		// Lot Status
		lDataLot = addElement(lDataLot, "status", Integer.valueOf(pLot.getLotStatus().getId().intValue()).toString());
		// Comment
		if (pLot.getComment() != null)
			lDataLot = addElement(lDataLot, "comment", pLot.getComment());
		// Equipments, skipping obsolete ones
		for (EquipmentLotDto lEquipmentLot : pLot.getEquipmentLots())
		{
			// Obsolete equipments are skipped here as in the referential. The DDT gspId comes from
			// the lot's SPEA, because the equipment reference is built with the SPEA's ddafGspId.
			if (!lEquipmentLot.getEquipment().getObsolete())
				lDataLot.addContent(buildXMLEquipmentLot(lEquipmentLot, pLot.getSpea().getDdtGspId()));
		}

		// SPEA DI values
		for (IndicatorValueDto lDiValue : pLot.getDIValues())
		{
			// SPEA-level DI and PI values are written even when empty, unlike equipment-level
			// ones. An empty value produces a piValue with its indicator reference and metadata
			// but no value element.
			lDataLot.addContent(buildXMLIndicatorValue(lDiValue, false));
		}

		// SPEA PI values
		for (IndicatorValueDto lPiValue : pLot.getPiValues())
		{
			lDataLot.addContent(buildXMLIndicatorValue(lPiValue, false));
		}

		// VP values
		for (VPValueDto lPvValue : pLot.getPVValues())
		{
			// Empty VP and DC values are skipped at lot level.
			if (!lPvValue.isEmpty())
				lDataLot.addContent(buildXMLPvValue(lPvValue));
		}

		// CD values
		for (DCValueDto lCdValue : pLot.getCDValues())
		{
			if (!lCdValue.isEmpty())
				lDataLot.addContent(buildXMLCdValue(lCdValue));
		}

		// Data detail values : price slice
		for (DataDetailValueDto lDataDetailValue : pLot.getDataDetailValues())
		{
			// Null and empty detail values are skipped.
			if (lDataDetailValue != null && !lDataDetailValue.isEmpty())
			{
				lDataLot.addContent(buildXMLPriceSlice(lDataDetailValue));
			}
		}

		synchronized (xmlDateTimeParser_)
		{
			// Last modification date
			if (pLot.getLastUpdateDate() != null)
				lDataLot = addElement(lDataLot, "lastModificationDate",
					xmlDateTimeParser_.format(pLot.getLastUpdateDate().getTime()));

			// Last unpublish date
			if (pLot.getUnpublishDate() != null)
				lDataLot = addElement(lDataLot, "lastUnpublishDate",
					xmlDateTimeParser_.format(pLot.getUnpublishDate().getTime()));
		}

		// Unpublish count
		if (pLot.getUnpublishCount() != 0)
			lDataLot = addElement(lDataLot, "unpublishCount", Integer.valueOf(pLot.getUnpublishCount()).toString());

		return lDataLot;
	}

	/**
	 * Build the {@link Element} corresponding to a {@link SPEADto}
	 * @param pSpea the {@link SPEADto}
	 * @return the corresponding {@link Element}
	 */
	protected Element buildXMLSpeaDataReference(SPEADto pSpea)
	{
		return buildXMLTDataId("spea", pSpea.getId(), pSpea.getDdtGspId(), pSpea.getGspId(), pSpea.getCode(), null,
			pSpea.getCodeUge());
	}

	/**
	 * Build the {@link Element} corresponding to a {@link EquipmentLotDto}
	 * @param pEquipmentLot the {@link EquipmentLotDto}
	 * @param pEquipmentDdtGspId the id in GSP of the corresponding {@link DDTDto}
	 * @return the corresponding {@link Element}
	 */
	protected Element buildXMLEquipmentLot(EquipmentLotDto pEquipmentLot, Long pEquipmentDdtGspId)
	{
		Element lEquipementLot = buildEmptyElement("equipmentLot");
		// Reference to the equipment
		Element lEquipment = buildXMLDataEquipment(pEquipmentLot.getEquipment(), pEquipmentDdtGspId);
		lEquipementLot.addContent(lEquipment);
		// DI values
		if (pEquipmentLot.getDIValues() != null)
		{
			// Null value lists are tolerated at equipment level. A value is written only when
			// exportEquipmentValue accepts its code and it is not empty.
			for (IndicatorValueDto lDiValue : pEquipmentLot.getDIValues())
			{
				// Only non-empty values accepted by exportEquipmentValue are exported
				if (exportEquipmentValue(lDiValue.getIndicator().getCode()) && !lDiValue.isEmpty())
					lEquipementLot.addContent(buildXMLIndicatorValue(lDiValue, true));
			}
		}
		// PI values
		if (pEquipmentLot.getPiValues() != null)
		{
			for (IndicatorValueDto lPiValue : pEquipmentLot.getPiValues())
			{
				if (exportEquipmentValue(lPiValue.getIndicator().getCode()) && !lPiValue.isEmpty())
					lEquipementLot.addContent(buildXMLIndicatorValue(lPiValue, true));
			}
		}
		// VP values
		if (pEquipmentLot.getPVValues() != null)
		{
			for (VPValueDto lPvValue : pEquipmentLot.getPVValues())
			{
				if (exportEquipmentValue(lPvValue.getVp().getCode()) && !lPvValue.isEmpty())
					lEquipementLot.addContent(buildXMLPvValue(lPvValue));
			}
		}
		// CD values
		if (pEquipmentLot.getCDValues() != null)
		{
			for (DCValueDto lCdValue : pEquipmentLot.getCDValues())
			{
				if (exportEquipmentValue(lCdValue.getDc().getCode()) && !lCdValue.isEmpty())
					lEquipementLot.addContent(buildXMLCdValue(lCdValue));
			}
		}
		return lEquipementLot;
	}

	/**
	 * Build the {@link Element} corresponding to a {@link EquipmentDto}
	 * @param pEquipment the {@link EquipmentDto}
	 * @param pEquipmentDdtGspId the id in GSP of the DDT of the equipment
	 * @return the corresponding {@link Element}
	 */
	protected Element buildXMLDataEquipment(EquipmentDto pEquipment, Long pEquipmentDdtGspId)
	{
		// The equipment reference takes the SPEA's DDT gspId, since the equipment does not carry
		// one here.
		return buildXMLTDataId("equipment", pEquipment.getId(), pEquipmentDdtGspId, pEquipment.getGspId(), pEquipment.getCode(),
			pEquipment.getSandreCode(), pEquipment.getSiseauCode());
	}

	/**
	 * Build the {@link Element} corresponding to a value of {@link IndicatorDto} (DI or PI)
	 * @param pValue the {@link IndicatorValueDto}
	 * @param pEquipmentData whether or not this is an equipment data (impact the exported data)
	 * @return the corresponding {@link Element}
	 */
	protected Element buildXMLIndicatorValue(IndicatorValueDto pValue, boolean pEquipmentData)
	{
		// DI and PI values share the piValue element name, and the indicator reference is always
		// named pi.
		Element lValue = buildEmptyElement("piValue");
		// Reference to the indicator
		IndicatorDto lIndicator = pValue.getIndicator();
		Element lPi = buildXMLTIdElement("pi", lIndicator.getId(), lIndicator.getGspId(), lIndicator.getCode());
		lValue.addContent(lPi);
		// Value
		if (!pValue.isEmpty())
			lValue = addElement(lValue, "value", pValue.getValue());
		// Auto computed value
		if (!pEquipmentData && (pValue.getAutoCompute() != null))
			lValue = addElement(lValue, "autoCompute", pValue.getAutoCompute().toString());
		// Reliability
		Reliability lReliability = pValue.getReliability();
		if (lReliability != null)
			lValue = addElement(lValue, "reliability", lReliability.name());
		// Comment
		if (pValue.getComment() != null)
			lValue = addElement(lValue, "comment", pValue.getComment());
		if (!pEquipmentData)
		{
			// Verification
			Verification lVerif = pValue.getVerification();
			if (lVerif != null)
				lValue = addElement(lValue, "verification", Integer.valueOf(lVerif.getId()).toString());
		}
		// DDT Opinion
		if ((!pEquipmentData) && params.getHasViewRight())
			if (pValue.getOpinion() != null)
				lValue = addElement(lValue, "ddtOpinion", pValue.getOpinion());

		return lValue;
	}

	/**
	 * Build the {@link Element} corresponding to a value of {@link VPDto}
	 * @param pValue the {@link VPValueDto}
	 * @return the corresponding {@link Element}
	 */
	protected Element buildXMLPvValue(VPValueDto pValue)
	{
		// The value element is always written. Callers only pass non-empty values.
		Element lValue = buildEmptyElement("pvValue");
		// Reference to VP
		VPDto lPv = pValue.getVp();
		Element lPvElement = buildXMLTIdElement("pv", lPv.getId(), lPv.getGspId(), lPv.getCode());
		lValue.addContent(lPvElement);
		// Value
		lValue = addElement(lValue, "value", pValue.getValue());
		// Comment
		if (pValue.getComment() != null)
			lValue = addElement(lValue, "comment", pValue.getComment());

		return lValue;
	}

	/**
	 * Build the {@link Element} corresponding to a {@link DataDetailValueDto} (component value of a
	 * pricing slice)
	 * @param pDataDetailValue the {@link DataDetailValueDto}
	 * @return the corresponding {@link Element}
	 */
	protected Element buildXMLPriceSlice(DataDetailValueDto pDataDetailValue)
	{
		Element lValue = buildEmptyElement("priceSlice");
		// Slice type
		Element lTypeElement = buildXMLTIdElement("typeSlice", pDataDetailValue.getDataDetail().getId(),
			pDataDetailValue.getDataDetail().getGspId(), pDataDetailValue.getDataDetail().getCode());
		lValue.addContent(lTypeElement);
		// Upper bound and value
		lValue = addElement(lValue, "upperBound", pDataDetailValue.getUpperBound().toString());
		lValue = addElement(lValue, "value", pDataDetailValue.getValue().toString());
		// Comment
		if (pDataDetailValue.getComment() != null)
			lValue = addElement(lValue, "comment", pDataDetailValue.getComment());

		return lValue;
	}

	/**
	 * Build the {@link Element} corresponding to a value of {@link DCDto}
	 * @param pValue the {@link DCValueDto}
	 * @return the corresponding {@link Element}
	 */
	protected Element buildXMLCdValue(DCValueDto pValue)
	{
		Element lValue = buildEmptyElement("cdValue");
		// Reference to CD
		DCDto lCd = pValue.getDc();
		Element lCdElement = buildXMLTIdElement("cd", lCd.getId(), lCd.getGspId(), lCd.getCode());
		lValue.addContent(lCdElement);
		// Value
		lValue = addElement(lValue, "value", pValue.getValue());
		// Comment
		if (pValue.getComment() != null)
			lValue = addElement(lValue, "comment", pValue.getComment());

		return lValue;
	}

	/**
	 * Build a {@link Element} of the form : Will create a {@link Element} with name : param pElementName
	 * <id>pId</id> <gspId>pGspId</gspId> <codeSISPEA>pCodeSISPEA</codeSISPEA> <name>pName</name>
	 * @param pElementName the name of the returned {@link Element}
	 * @param pId the id of the object
	 * @param pGspId the id of the object in GSP
	 * @param pCodeSISPEA the SISPEA code of the object
	 * @param pName the name of the object
	 * @return the corresponding {@link Element}
	 */
	protected Element buildXMLTIdAndNameElement(String pElementName, Integer pId, Long pGspId, String pCodeSISPEA,
												String pName)
	{
		Element lTId = buildXMLTIdElement(pElementName, pId, pGspId, pCodeSISPEA);
		addElement(lTId, "name", pName);
		return lTId;
	}

	/**
	 * Build a {@link Element} of the form : Will create a {@link Element} with name : pElementName <id>pId</id>
	 * <gspId>pGspId</gspId> <codeSISPEA>pCodeSISPEA</codeSISPEA>
	 * @param pElementName the name of the returned {@link Element}
	 * @param pId the id of the object
	 * @param pGspId the id of the object in GSP
	 * @param pCodeSISPEA the SISPEA code of the object
	 * @return the corresponding {@link Element}
	 */
	protected Element buildXMLTIdElement(String pElementName, Integer pId, Long pGspId, String pCodeSISPEA)
	{
		// Each child is written only for a non-null argument, so all-null arguments give an empty
		// element.
		Element lTId = buildEmptyElement(pElementName);
		if (pId != null)
			lTId = addElement(lTId, "id", pId.toString());
		if (pGspId != null)
			lTId = addElement(lTId, "gspId", pGspId.toString());
		if (pCodeSISPEA != null)
			lTId = addElement(lTId, "codeSISPEA", pCodeSISPEA);
		return lTId;
	}

	/**
	 * Build a {@link Element} of the form : <id>pId</id> <ddafGspId>pDdtGspId</ddafGspId>
	 * <gspId>pGspId</gspId> <SISPEACode>pSISPEACode</SISPEACode>
	 * <SANDRECode>pSANDRECode</SANDRECode> <SISEAUCode>pSISEAUCode</SISEAUCode>
	 * @param pElementName the name of the returned {@link Element}
	 * @param pId the id of the object
	 * @param pDdtGspId the id of the {@link DDTDto} in GSP
	 * @param pGspId the id of the object in GSP
	 * @param pSISPEACode the SISPEA code of the object
	 * @param pSANDRECode the SANDRE code of the object
	 * @param pSISEAUCode the SISEAU code of the object
	 * @return the corresponding {@link Element}
	 */
	protected Element buildXMLTDataId(String pElementName, Integer pId, Long pDdtGspId, Long pGspId, String pSISPEACode,
									  String pSANDRECode, String pSISEAUCode)
	{
		Element lDataId = buildEmptyElement(pElementName);

		// id
		if (pId != null)
			lDataId = addElement(lDataId, "id", pId.toString());

		// ddaf gspId and gspId, only when both are known
		if ((pDdtGspId != null) && (pGspId != null))
		{
			lDataId = addElement(lDataId, "ddafGspId", pDdtGspId.toString());
			lDataId = addElement(lDataId, "gspId", pGspId.toString());
		}

		// Sispea code
		if (pSISPEACode != null)
			lDataId = addElement(lDataId, "SISPEACode", pSISPEACode);
		// Sandre Code
		if (pSANDRECode != null)
			lDataId = addElement(lDataId, "SANDRECode", pSANDRECode);
		// Siseau code
		if (pSISEAUCode != null)
			lDataId = addElement(lDataId, "SISEAUCode", pSISEAUCode.toString());

		return lDataId;
	}

	/**
	 * Utility method to add an {@link Element} to a parent {@link Element} :<pElementName>pElementValue</pElementName>
	 * @param pParent the parent {@link Element}
	 * @param pElementName the name of the {@link Element} to add
	 * @param pElementValue the value of the {@link Element} to add
	 * @return the parent {@link Element}
	 */
	protected Element addElement(Element pParent, String pElementName, String pElementValue)
	{
		// The child is appended last and the parent is returned, so call order is document order
		// and calls can be chained or reassigned.
		Element lChild = buildEmptyElement(pElementName);
		lChild.setText(pElementValue);
		pParent.addContent(lChild);
		return pParent;
	}

	/**
	 * Build an empty {@link Element} with the given name and the "mstns" namespace
	 * @param pElementName the name of the {@link Element}
	 * @return the {@link Element}
	 */
	protected Element buildEmptyElement(String pElementName)
	{
		// Every element, the root included, is put in the mstns namespace, so the whole document
		// is qualified by one URI. That URI is the one paired with the schema file at the root.
		Namespace lNameSpace = Namespace.getNamespace("mstns", "http://tempuri.org/XMLSchema.xsd");
		Element lRes = new Element(pElementName);

		lRes.setNamespace(lNameSpace);

		return lRes;
	}
}

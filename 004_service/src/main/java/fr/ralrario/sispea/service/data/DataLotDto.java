package fr.ralrario.sispea.service.data;

import fr.ralrario.sispea.SispeaException;
import fr.ralrario.sispea.service.referential.IdentifierDto;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * Holds the PI, DI, PV and C values and the price slices of one lot. The add* methods for values
 * also link each value back to this lot.
 */
public abstract class DataLotDto  extends IdentifierDto {


	/**
	 * Default serial ID
	 */
	private static final long serialVersionUID = 4354987734490559534L;

	/**
	 * The PI values concerning the lot
	 */
	protected List<IndicatorValueDto> piValues = null;

	/**
	 * The DI values concerning the lot
	 */
	protected List<IndicatorValueDto> diValues = null;

	/**
	 * List of PV values
	 */
	protected List<VPValueDto> pvValues = null;


	/**
	 * Price slices get no back-link to the lot when added.
	 */
	protected List<PriceSliceDto> priceSlices = null;


	/**
	 * List of C values
	 */
	protected List<DCValueDto> cdValues = null;



	/**
	 * Constructor : Initializes the lists
	 */
	public DataLotDto() {
		//Initialize the lists
		piValues = new ArrayList<IndicatorValueDto>();
		// After construction no list is null. Only the setters can put null in.
		diValues = new ArrayList<IndicatorValueDto>();
		pvValues = new ArrayList<VPValueDto>();
		priceSlices = new ArrayList<PriceSliceDto>();
		cdValues = new ArrayList<DCValueDto>();
	}

	//
	// Empty value stuff
	//

	/**
	 * Check that every value is empty.
	 * @return true if lot is empty
	 */
	public Boolean isEmptyData(){

		// PI, DI and PV values are checked together. C values are checked by the separate loop
		// below.
		List<DataFloatValueDto> lData = new ArrayList<DataFloatValueDto>();

		lData.addAll(getDiValues());
		lData.addAll(getPiValues());
		lData.addAll(getPvValues());

		// An empty list counts as empty data, and null entries are skipped as if empty.
		Boolean lRes = isEmptyData(lData);

		//check if the C values are null
		Iterator< DCValueDto> iterator = getCdValues().iterator();
		// Stops at the first non-empty C value.
		while(iterator.hasNext() && lRes){

			DCValueDto lDatum = iterator.next();

			if(lDatum != null){
				if(lDatum.isEmpty() == false)
					lRes = false;
			}
		}
		return lRes;
	}

	/**
	 * Check that every value in the given list is empty
	 * @param pData List of values to parse
	 * @return True if every value is empty
	 */
	public  Boolean isEmptyData(List<DataFloatValueDto> pData){

		// True for an empty list. Null entries do not make the result false.
		Boolean lRes = true;
		Iterator<DataFloatValueDto> iterator = pData.iterator();
		while(iterator.hasNext() && lRes){

			DataFloatValueDto lDatum = iterator.next();

			if(lDatum != null){
				if(lDatum.isEmpty() == false)
					lRes = false;
			}
		}
		return lRes;
	}


	//
	// Data access methods
	//

	/**
	 * Get the PI, DI, PV or C value corresponding to the given code
	 * @param pCode The code to consider
	 * @return The value corresponding to this code. Null if not found
	 */
	public DataValueDto getDataValueByCode(String pCode){

		// Search order is PI, DI, PV, then C, and the first match wins. A code shared between
		// kinds returns the earliest kind.
		DataValueDto lRes = getIndicatorValueByCode(pCode);

		if(lRes == null)
			lRes = getPVValueByCode(pCode);
		
		if(lRes == null)
			lRes = getCDValueByCode(pCode);

		return lRes;
	}


	/**
	 * Get the PI or DI value corresponding to the given code. Access only first level of data : piValues and diValues NOT sub lists
	 * @param pCode The code to consider
	 * @return The value corresponding to this code. Null if not found
	 */
	public IndicatorValueDto getIndicatorValueByCode(String pCode){
		IndicatorValueDto lRes = null;

		//retrieve all values copy (it is allowed to add new values to this one and not corrupt internal lists)
		List<IndicatorValueDto> lValues = new ArrayList<IndicatorValueDto>(piValues);
		// PI values come before DI values, so a PI wins over a DI with the same code.
		lValues.addAll(diValues);

		//iterate on all values in order to retrieve the corresponding element
		for(IndicatorValueDto lIndicatorValue : lValues){

			//check for value vs reference on data
			if(lIndicatorValue.getIndicator() != null && lIndicatorValue.getIndicator().getCode() != null && lIndicatorValue.getIndicator().getCode().equals(pCode)){
				lRes = lIndicatorValue;
				break;
			}
		}

		return lRes;
	}

	/**
	 * Get the PV value corresponding to the given code
	 * @param pCode The code to consider
	 * @return The value corresponding to this code. Null if not found
	 */
	public VPValueDto getPVValueByCode(String pCode){
		VPValueDto lRes = null;

		//retrieve all values copy (it is allowed to add new values to this one and not corrupt internal lists)
		List<VPValueDto> lValues = new ArrayList<VPValueDto>(pvValues);

		//iterate on all values in order to retrieve the corresponding element
		for(VPValueDto lPVValue : lValues){

			//check for value vs reference on data
			if(lPVValue.getVp() != null && lPVValue.getVp().getCode() != null && lPVValue.getVp().getCode().equals(pCode)){
				lRes = lPVValue;
				break;
			}
		}

		return lRes;
	}

	/**
	 * Get the C value corresponding to the given code
	 * @param pCode The code to consider
	 * @return The value corresponding to this code. Null if not found
	 */
	public DCValueDto getCDValueByCode(String pCode){
		DCValueDto lRes = null;

		//retrieve all values copy (it is allowed to add new values to this one and not corrupt internal lists)
		List<DCValueDto> lValues = new ArrayList<DCValueDto>(cdValues);

		//iterate on all values in order to retrieve the corresponding element
		for(DCValueDto lCDValue : lValues){

			//check for value vs reference on data
			if(lCDValue.getDc() != null && lCDValue.getDc().getCode() != null && lCDValue.getDc().getCode().equals(pCode)){
				lRes = lCDValue;
				break;
			}
		}

		return lRes;
	}


	//
	// ValueDto access by GSP Id
	//

	/**
	 * Get the PV value corresponding to the given GSP Id
	 * @param pGspId : The GSP Id to find
	 * @return the corresponding PV value or null if no PV values are defined for this GSP Id
	 * @throws SispeaException
	 */
	public VPValueDto getPvValueByGspId(String pGspId) throws SispeaException {
		// The match compares text: pGspId must equal getGspId().toString() exactly, e.g. "42"
		// matches id 42 but "042" does not.
		final String EXCEPTION_MESSAGE = "Cannot find PV value with ";
		
		// Variables declaration
		VPValueDto pvValueToReturn = null;
		boolean found = false;

		// A null id throws instead of returning null.
		if(pGspId==null) {
			throw new SispeaException(EXCEPTION_MESSAGE + "null gspId");
		}

		// Iterating through PV values to find thanks to gspId
		Iterator<VPValueDto> iterator = this.pvValues.iterator();
		while(iterator.hasNext() && !found) {
			VPValueDto pvValue = iterator.next();
			// Checking the attached PV is not null
			VPDto pv = pvValue.getVp();
			// An entry with no PV throws, even when a later entry would match. Entries after a
			// match are not reached.
			if(pv == null) {
				throw new SispeaException(EXCEPTION_MESSAGE + "PV == null");
			}

			String lCode = null ;
			if(pv.getGspId() != null){
				lCode = pv.getGspId().toString();
			}


			// The first match ends the loop.
			if(pGspId.equals(lCode)) {
				pvValueToReturn = pvValue;
				found = true;
			}
		}

		return pvValueToReturn;
	}

	/**
	 * Get the CD value corresponding to the given GSP Id
	 * @param pGspId : The GSP Id to find
	 * @return the corresponding CD value or null if no CD values are defined for this GSP Id
	 * @throws SispeaException
	 */
	public DCValueDto getCdValueByGspId(String pGspId) throws SispeaException {
		final String EXCEPTION_MESSAGE ="Cannot find CD value with ";

		// Variables declaration
		DCValueDto cdValueToReturn = null;
		boolean found = false;

		if(pGspId==null) {
			throw new SispeaException(EXCEPTION_MESSAGE + "null gspId");
		}

		// Iterating through CD values to find thanks to gspId
		Iterator<DCValueDto> iterator = this.cdValues.iterator();
		// First match ends the loop. An entry with no CD throws when reached.
		while(iterator.hasNext() && !found) {
			DCValueDto value = iterator.next();
			// Checking the attached CD is not null
			DCDto cd = value.getDc();
			if(cd == null) {
				throw new SispeaException(EXCEPTION_MESSAGE + "CD == null");
			}
			String lCode = null;

			if(cd.getGspId() != null){
				lCode = cd.getGspId().toString();
			}

			if(pGspId.equals(lCode)) {
				cdValueToReturn = value;
				found=true;
			}
		}

		return cdValueToReturn;
	}

	/**
	 * Get the PI value corresponding to the given GSP Id
	 * @param pGspId : The GSP Id to find
	 * @return the corresponding PI value or null if no PI values are defined for this GSP Id
	 * @throws SispeaException
	 */
	public IndicatorValueDto getPiValueByGspId(String pGspId) throws SispeaException {
		final String EXCEPTION_MESSAGE ="Cannot find PI value with ";

		// Variables declaration
		IndicatorValueDto piValue = null;

		boolean found = false;

		if(pGspId==null) {
			throw new SispeaException(EXCEPTION_MESSAGE + "null gspId");
		}

		// Iterating through PI values to find thanks to gspId
		Iterator<IndicatorValueDto> iterator = this.piValues.iterator();
		// First match ends the loop. An entry with no PI throws when reached.
		while(iterator.hasNext() && !found) {
			IndicatorValueDto currentPiValue = iterator.next();
			// Checking the attached PI is not null
			IndicatorDto pi = currentPiValue.getIndicator();
			if(pi == null) {
				throw new SispeaException(EXCEPTION_MESSAGE + "PI == null");
			}
			String lCode = null;
			if(pi.getGspId() != null) {
				lCode = pi.getGspId().toString();
			}

			if(pGspId.equals(lCode)) {
				piValue = currentPiValue;
				found = true;
			}
		}

		return piValue;
	}

	/**
	 * Get the DI  value corresponding to the given GSP Id
	 * @param pGspId : The GSP Id to find
	 * @return the corresponding DI value or null if no DI values are defined for this GSP Id
	 * @throws SispeaException
	 */
	public IndicatorValueDto getDiValueByGspId(String pGspId) throws SispeaException {
		final String EXCEPTION_MESSAGE ="Cannot find DI value with ";

		// Variables declaration
		IndicatorValueDto diValueToReturn = null;
		boolean found = false;

		if(pGspId==null) {
			throw new SispeaException(EXCEPTION_MESSAGE + "null gspId");
		}

		// Iterating through DI values to find thanks to gspId
		Iterator<IndicatorValueDto> iterator = this.diValues.iterator();
		while(iterator.hasNext() && !found) {
			IndicatorValueDto currentDiValue = iterator.next();
			// Checking the attached DI is not null
			IndicatorDto di = currentDiValue.getIndicator();
			if(di == null) {
				throw new SispeaException(EXCEPTION_MESSAGE + "DI == null");
			}
			String lCode  = null;
			if(di.getGspId() != null){
				lCode = di.getGspId().toString();
			}

			if(pGspId.equals(lCode)) {
				diValueToReturn = currentDiValue;
				found = true;
			}
		}

		return diValueToReturn;
	}




	//
	// Data update management methods
	//
	/**
	 * Update the data value given by the copy of the same value in the given DataDto instance. The value is considered as the same considering data codes
	 * @param pSourceIndicatorValue The new value to set to the value of the lot
	 */
	public void updateIndicatorValue(IndicatorValueDto pSourceIndicatorValue){
		Iterator<IndicatorValueDto> iterator = null;

		// The indicator type picks the list: Descriptive searches the DI values, Performance the
		// PI values.
		if(pSourceIndicatorValue.getIndicatorType() == IndicatorType.Descriptive)
			iterator = diValues.iterator();
		else if (pSourceIndicatorValue.getIndicatorType() == IndicatorType.Performance)
			iterator = piValues.iterator();

		// Every entry with the same code is overwritten, not just the first. copy() also replaces
		// the entry's lot with the source's lot.
		while(iterator.hasNext()){
			IndicatorValueDto lIndicatorValue = iterator.next();

			if(lIndicatorValue.getIndicator().getCode() != null)
				if(lIndicatorValue.getIndicator().getCode().equals(pSourceIndicatorValue.getIndicator().getCode()))
					lIndicatorValue.copy(pSourceIndicatorValue);
		}
	}

	/**
	 * Update the data value given by the copy of the same value in the given DataDto instance. The value is considered as the same considering data codes
	 * @param pSourcePvValue The new value to set to the value of the lot
	 */
	public void updatePvValue(VPValueDto pSourcePvValue){

		// Same rule as for indicators: every PV with the same code takes the source's data, lot
		// included.
		for(VPValueDto lPVValue : pvValues){
			if(lPVValue.getVp().getCode() != null)
				if(lPVValue.getVp().getCode().equals(pSourcePvValue.getVp().getCode()))
					lPVValue.copy(pSourcePvValue);
		}
	}

	//
	// Access to data lists
	//

	/**
	 * Add a PI Value to this lot
	 * @param pIndicatorValue The new indicator value to add
	 */
	public void addPiValue(IndicatorValueDto pIndicatorValue){
		this.piValues.add(pIndicatorValue);
		// The value must not be null. Its lot is set to this one.
		pIndicatorValue.setDataLot(this);
	}


	/**
	 * @return List of DI values
	 */
	public List<IndicatorValueDto> getDIValues() {
		// Same field as getDiValues.
		return this.diValues;
	}

	/**
	 * Set the DI value list
	 * @param pList The new list of DIValues
	 */
	public void setDIValues(List<IndicatorValueDto> pList){
		// Sorts the caller's list in place by the values' natural order, then stores that same
		// list. setDiValues stores without sorting.
		Collections.sort(pList);
		this.diValues = pList;
	}

	/**
	 * Add a DI Value to this lot
	 * @param pIndicatorValue The DI value object to add to the lot
	 */
	public void addDiValue(IndicatorValueDto pIndicatorValue){
		this.diValues.add(pIndicatorValue);
		pIndicatorValue.setDataLot(this);
	}

	/**
	 * @return List of PV Values
	 */
	public List<VPValueDto> getPVValues() {
		return this.pvValues;
	}


	/**
	 * Set the PV values list
	 * @param pList The new PV value list to set
	 */
	public void setPVValues(List<VPValueDto> pList){
		// Sorts in place before storing. setPvValues does not sort.
		Collections.sort(pList);
		this.pvValues = pList;
	}

	/**
	 * Add a PVVAlue object to the lot PV values
	 * @param pValue The PV Value to add
	 */
	public void addPvValue(VPValueDto pValue){
		this.pvValues.add(pValue);
		pValue.setDataLot(this);
	}


	/**
	 * @return List of C Values
	 */
	public List<DCValueDto> getCDValues() {
		return cdValues;
	}

	/**
	 * Set the C values list
	 * @param pList The new C value list to set
	 */
	public void setCDValues(List<DCValueDto> pList){
		// Sorts in place before storing. setCdValues does not sort.
		Collections.sort(pList);
		this.cdValues = pList;
	}

	/**
	 * Add a CValue object to the lot C values
	 * @param pValue The CD Value to add
	 */
	public void addCdValue(DCValueDto pValue){
		this.cdValues.add(pValue);
		pValue.setDataLot(this);
	}

	//
	// Length access methods
	//

	/**
	 * @return The number of PI values in the lot
	 */
	public int getPIValuesLength() {
		return this.piValues.size();
	}

	/**
	 * @return The number of DI values in the lot
	 */
	public int getDIValuesLength() {
		return diValues.size();
	}

	/**
	 * @return The number of PV values in the lot
	 */
	public int getPVValuesLength() {
		return pvValues.size();
	}

	public int getCDValuesLength(){
		return this.cdValues.size();
	}

	//
	// Access methods
	//

	/**
	 * @return the piValues
	 */
	public List<IndicatorValueDto> getPiValues() {
		return this.piValues;
	}
	/**
	 * @param pPiValues the piValues to set
	 */
	public void setPiValues(List<IndicatorValueDto> pPiValues) {

		// Sorts the given list in place. A null list throws here.
		Collections.sort(pPiValues);
		this.piValues = pPiValues;
	}
	/**
	 * @return the diValues
	 */
	public List<IndicatorValueDto> getDiValues() {
		return this.diValues;
	}
	/**
	 * @param pDiValues the diValues to set
	 */
	public void setDiValues(List<IndicatorValueDto> pDiValues) {
		// Stored as given and not sorted, unlike setDIValues.
		this.diValues = pDiValues;
	}

	/**
	 * @return the pvValues
	 */
	public List<VPValueDto> getPvValues() {
		return this.pvValues;
	}

	/**
	 * @param pPvValues the pvValues to set
	 */
	public void setPvValues(List<VPValueDto> pPvValues) {
		// Stored as given and not sorted, unlike setPVValues.
		this.pvValues = pPvValues;
	}

	/**
	 * @return the cdValues
	 */
	public List<DCValueDto> getCdValues() {
		return this.cdValues;
	}
	/**
	 * @param pCdValues the cdValues to set
	 */
	public void setCdValues(List<DCValueDto> pCdValues) {
		// Stored as given and not sorted, unlike setCDValues.
		this.cdValues = pCdValues;
	}

	/**
	 * @return the priceSlices
	 */
	public List<PriceSliceDto> getPriceSlices() {
		return this.priceSlices;
	}


	/**
	 * @param pPriceSlices the priceSlices to set
	 */
	public void setPriceSlices(List<PriceSliceDto> pPriceSlices) {
		this.priceSlices = pPriceSlices;
	}

	/**
	 * Add a PriceSlice to this lot
	 * @param pPriceSlice The PriceSlice to add
	 */
	public void addPriceSlice(PriceSliceDto pPriceSlice) {
		// No back-link to the lot is set, unlike the value adders.
		priceSlices.add(pPriceSlice);
	}



}

/*
 * Stores an entered value for one detail item, together with upper and lower bounds and a numeric
 * detail value. It sorts by upper bound and can be cloned or copied. isEmpty decides whether an
 * entry counts, using different rules for price details and other details.
 */
package fr.ralrario.sispea.service.data;


public class DataDetailValueDto extends DataFloatValueDto  implements Comparable<DataDetailValueDto> , Cloneable {


	private static final long serialVersionUID = -4846612897598503782L;

	private DataDetailDto dataDetail_;

	private Long upperBound_;

	private Long lowerBound_;
    
    private Double dataDetailValue_;

	public DataDetailValueDto(){
	    super();
	}

    public static Long DEFAULT_UPPER_BOUND = 1000000000L;

    public static Long DEFAULT_LOWER_BOUND = 0L;

	public DataDetailValueDto(DataDetailDto pDataDetail,Long pUpperBound, Long pLowerBound, Double pDataDetailValue){
	    dataDetail_=pDataDetail;
	    upperBound_ = pUpperBound;
	    lowerBound_ = pLowerBound;
	    dataDetailValue_ = pDataDetailValue;
	}

   /**
    * Sorts by upper bound in descending order. A null bound, or a null other object, counts as 0.
    * For example, bounds 1000, null and 500 sort as 1000, 500, null.
    */
   @Override
    public int compareTo(DataDetailValueDto o) {
        Long lThisUpperBound =0L;
        Long lOtherUpperBound =0L;
        
        if (o != null && o.getUpperBound()!=null) {
            lOtherUpperBound = o.getUpperBound();
        }   

        if (upperBound_!=null) {
            lThisUpperBound = upperBound_;
        }   
        return lOtherUpperBound.compareTo(lThisUpperBound);

    }
   
   /**
    * Builds a new instance through setters rather than Object.clone. The DataDetailDto reference
    * is shared with the source.
    */
   @Override
   public DataDetailValueDto clone(){
       DataDetailValueDto lRes = new DataDetailValueDto();
       lRes.setDataDetail(dataDetail_);
       lRes.setDataDetailValue(dataDetailValue_);
       lRes.setComment(comment);
       lRes.setDataLot(dataLot);
       lRes.setFormattedFloatValue(value);
       lRes.setUpperBound(upperBound_);
       lRes.setLowerBound(lowerBound_);
       lRes.setId(id);
       lRes.setValue(value);
       return lRes;
   }
   
    /**
     * A null value is always empty. For a price detail, any non-empty string counts as filled. For
     * any other detail, the upper bound must also be above 0, so a value of "12" with an upper
     * bound of 0 or null is empty. A non-null value needs a non-null dataDetail_.
     */
    public boolean isEmpty() {
        if (value==null) {
            return true;
        }
        if (dataDetail_.getType().isPrice()) {
            if (value.length()>0) {
                return false;
            }
        } else {
            if (upperBound_!=null && upperBound_>0
                    && value.length()>0){
                return false;
            }
        }
        return true;
    }
    
    /**
     * Copies the inherited fields through the parent's copy first, then copies the detail
     * reference, detail value and both bounds.
     */
    public void copy (DataDetailValueDto pSource) {
        super.copy(pSource);
        setDataDetail(pSource.getDataDetail());
        setDataDetailValue(pSource.getDataDetailValue());
        setLowerBound(pSource.getLowerBound());
        setUpperBound(pSource.getUpperBound());
    }
    
	public DataDetailDto getDataDetail() {
		return dataDetail_;
	}

	public void setDataDetail(DataDetailDto pDataDetail) {
		this.dataDetail_ = pDataDetail;
	}

	public Long getUpperBound() {
		return upperBound_;
	}

	public void setUpperBound(Long pUpperBound) {
		this.upperBound_ = pUpperBound;
	}

	public Long getLowerBound() {
		return lowerBound_;
	}

	public void setLowerBound(Long pUpperBound) {
		this.lowerBound_ = pUpperBound;
	}

	public Double getDataDetailValue() {
		return dataDetailValue_;
	}

	public void setDataDetailValue(Double pDataDetailValue) {
		this.dataDetailValue_ = pDataDetailValue;
	}
}

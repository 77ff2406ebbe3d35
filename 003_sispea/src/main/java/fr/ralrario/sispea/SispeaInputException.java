/*
 * Checked exception that ties a message to a field name and up to two string arguments. It keeps
 * its own argument list, and its getArgs and setArgs override the parent's to use that list.
 * Arguments stored through this class therefore never reach the parent's field, and either value
 * stays null unless a constructor or setter fills it.
 */
package fr.ralrario.sispea;

import java.util.ArrayList;
import java.util.List;

public class SispeaInputException extends SispeaException {
	
	private static final long serialVersionUID = -4929558001962959420L;
	private List<Object> args_ = null;
	private String fieldName_ = null;
	
	public SispeaInputException() {
	}
	
	public SispeaInputException(final String pMessage) {		
		super(pMessage);
	}
	
	public SispeaInputException(final String pMessage, final String pField) {		
		super(pMessage);
		fieldName_ = pField;
	}
	
	/**
	 * Delegates to the message-and-field constructor, then stores a one-element argument list; the
	 * four-parameter form below does the same with two elements.
	 */
	public SispeaInputException(final String pMessage, final String pField, final String pArg1) {
		this(pMessage, pField);
		final List<Object> lArgs = new ArrayList<Object>();
		lArgs.add(pArg1);
		args_ = lArgs;
	}
	
	public SispeaInputException(final String pMessage, final String pField, 
			final String pArg1, final String pArg2) {
		this(pMessage, pField);
		final List<Object> lArgs = new ArrayList<Object>();
		lArgs.add(pArg1);
		lArgs.add(pArg2);
		args_ = lArgs;
	}
	
	public List<Object> getArgs() {
		return args_;
	}
	
	public void setArgs(final List<Object> pArgs) {
		args_ = pArgs;
	}
	
	public String getFieldName() {
		return fieldName_;
	}
	
	public void setFieldName(final String pFieldName) {
		fieldName_ = pFieldName;
	}
}

package fr.ralrario.sispea.service.exchange;

import fr.ralrario.sispea.service.referential.OrganismDto;

import java.io.Serializable;

/**
 * Extends the {@link OrganismDto} class by adding the {@link Serializable}
 * interface on it.
 *
 */
public class OrganismImpl extends OrganismDto implements Serializable {

    /**
     * Version.
     */
    private static final long serialVersionUID = 2566125500543380155L;

}

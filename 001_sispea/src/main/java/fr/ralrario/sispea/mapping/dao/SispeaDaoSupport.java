package fr.ralrario.sispea.mapping.dao;

import java.io.Serializable;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.hibernate.Session;
import org.hibernate.SessionFactory;
import org.hibernate.criterion.Restrictions;
import org.hibernate.dialect.PostgreSQLDialect;
import org.hibernate.engine.SessionFactoryImplementor;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;

/**
 * Base des DAO : acces a la session Hibernate courante et operations communes sur la classe mappee.
 *
 * @param <T> classe mappee
 * @param <ID> type de l'identifiant
 */
@SuppressWarnings("unchecked")
public abstract class SispeaDaoSupport<T, ID extends Serializable> {

    @Autowired
    protected SessionFactory sessionFactory;

    /** Schema des tables, prefixe des noms de table du SQL natif. */
    @Value("${sispea.persist.schema}")
    protected String schema;

    protected final Class<T> persistentClass;

    protected SispeaDaoSupport(Class<T> persistentClass) {
        this.persistentClass = persistentClass;
    }

    public Session getCurrentSession() {
        return sessionFactory.getCurrentSession();
    }

    /** The entity of the id, or null for no entity or a null id. */
    public T findById(ID id) {
        return id == null ? null : (T) getCurrentSession().get(persistentClass, id);
    }

    public List<T> findAll() {
        return getCurrentSession().createCriteria(persistentClass).list();
    }

    public T findUniqueByProperty(String propertyName, Object value) {
        return (T) getCurrentSession().createCriteria(persistentClass)
                .add(Restrictions.eq(propertyName, value)).uniqueResult();
    }

    public List<T> findAllByProperty(String propertyName, Object value) {
        return getCurrentSession().createCriteria(persistentClass)
                .add(Restrictions.eq(propertyName, value)).list();
    }

    public void persist(T instance) {
        getCurrentSession().saveOrUpdate(instance);
    }

    public void attachDirty(T instance) {
        getCurrentSession().saveOrUpdate(instance);
    }

    public void delete(T instance) {
        getCurrentSession().delete(instance);
    }

    public void flush() {
        getCurrentSession().flush();
    }

    public void clear() {
        getCurrentSession().clear();
    }

    /** Nom de table prefixe du schema configure. */
    protected String getTableName(String tableName) {
        return StringUtils.isBlank(schema) ? tableName : schema + "." + tableName;
    }

    /** Valeur numerique renvoyee par une requete native, en int. */
    protected int toInt(Object value) {
        return ((Number) value).intValue();
    }

    protected boolean isPostgreSQL() {
        return ((SessionFactoryImplementor) sessionFactory).getDialect() instanceof PostgreSQLDialect;
    }
}

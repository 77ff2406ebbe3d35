/*
 * Defines every configuration key the application knows, each with its default text, its value
 * type and whether it is mandatory. The constants serve as ConfigOptionDef entries:
 * SispeaConfiguration registers all of them as defaults, then checkConfiguration walks them in
 * declaration order and fails on any mandatory key whose value is blank. Definitions are fixed:
 * the setters ignore their argument and every constant reports itself transient and final, so
 * values change only through the configuration file.
 */
package fr.ralrario.sispea;

import java.io.File;

import org.nuiton.config.ConfigOptionDef;

/**
 * Liste des clés de configurations disponibles.
 * 
 */
public enum SispeaConfigurationOption implements ConfigOptionDef {
    
    // Persist
    persistDriverClass("sispea.persist.driverClass",                 "org.postgresql.Driver", Class.class                            ),
    /**
     * Mandatory with an empty default, so the blank check in SispeaConfiguration rejects it until
     * the configuration file supplies a value. The same holds for every mandatory key declared
     * with "".
     */
    persistJdbcUrl("sispea.persist.jdbcUrl",                         "", String.class,                  true                         ),
    persistUser("sispea.persist.user",                               "", String.class,                  true                         ),
    persistPassword("sispea.persist.password",                       "", String.class,                  true                         ),
    persistSchema("sispea.persist.schema",                           "", String.class,                  true                         ),
    /**
     * The initial, minimum and maximum pool size defaults are equal, at 3 each, so overriding only
     * one of them changes the relation between the three.
     */
    persistPoolInitialPoolSize("sispea.persist.initialPoolSize",     "3",int.class                                                   ),
    persistPoolMinPoolSize("sispea.persist.minPoolSize",             "3",int.class                                                   ),
    persistPoolMaxPoolSize("sispea.persist.maxPoolSize",             "3",int.class                                                   ),
    persistPoolAcquireRetryAttempts("sispea.persist.acquireRetryAttempts",           "10",int.class                                  ),
    persistPoolMaxIdleTime("sispea.persist.maxIdleTime",             "600",int.class                                                 ),
    persistPoolMaxConnectionAge("sispea.persist.maxConnectionAge",   "1800",int.class                                                ),
    /**
     * Defaults are written as text even for numeric and boolean options. getType reports int.class
     * or boolean.class alongside them.
     */
    persistPoolMaxStatements("sispea.persist.maxStatements",         "0",int.class                                                   ),
    persistPoolMaxStatementsPerConnection("sispea.persist.maxStatementsPerConnection","0",int.class                                  ),
    persistPreferredTestQuery("sispea.persist.preferredTestQuery",   "SELECT * FROM EXERCISE",String.class                           ),
    persistIdleConnectionTestPeriod("sispea.persist.idleConnectionTestPeriod",       "1800",int.class                                ),
    /**
     * Check-in testing defaults to "true" and check-out testing to "false", both given as strings.
     */
    persistTestConnectionOnCheckin("sispea.persist.testConnectionOnCheckin",         "true",boolean.class                            ),
    persistTestConnectionOnCheckout("sispea.persist.testConnectionOnCheckout",       "false",boolean.class                           ),
    
    // Hibernate
    persistHibernateDialect("sispea.persist.hibernate.dialect",      "org.hibernate.dialect.PostgreSQLDialect",Class.class           ),
    persistHibernateShow_sql("sispea.persist.hibernate.show_sql",    "false",boolean.class                                           ),
    persistHibernateHbm2ddl("sispea.persist.hibernate.hbm2ddl",      "none",String.class                                             ),
    
    // Ldap
    ldap("sispea.ldap.url",                                          "",String.class,                     true                       ),
    /**
     * Only the LDAP url and password are mandatory. The other LDAP settings below carry non-empty
     * defaults and may be left out of the file.
     */
    ldapPassword("sispea.ldap.password",                             "",String.class,                     true                       ),
    ldapBase("sispea.ldap.base",                                     "dc=eaufrance, dc=fr", String.class                             ),
    /**
     * The base and user DN defaults are comma-separated distinguished-name strings, and the spaces
     * after the commas are part of the default text.
     */
    ldapUserDn("sispea.ldap.userDn",                                 "cn=LDAP-Administrator, ou=profiles, dc=eaufrance, dc=fr",String.class),
    ldapPooled("sispea.ldap.pooled",                                 "false",boolean.class                                           ), 
    ldapTestOnBorrow("sispea.ldap.testOnBorrow",                     "true",boolean.class                                            ), 
    ldapMaxActive("sispea.ldap.maxActive",                           "20",int.class                                                  ), 
    ldapMaxTotal("sispea.ldap.maxTotal",                             "20",int.class                                                  ), 
    ldapWhenExhaustedAction("sispea.ldap.whenExhaustedAction",       "1",int.class                                                   ), 
    /**
     * Both eviction intervals default to 180000. With the Millis unit named in the key, that is
     * 180000 / 1000 = 180 seconds.
     */
    ldapTimeBetweenEvictionRunsMillis("sispea.ldap.timeBetweenEvictionRunsMillis",    "180000",int.class                             ), 
    ldapMinEvictableIdleTimeMillis("sispea.ldap.minEvictableIdleTimeMillis",          "180000",int.class                             ), 
    ldapTestWhileIdle("sispea.ldap.testWhileIdle",                   "true",boolean.class                                            ),
    ldapMinIdle("sispea.ldap.minIdle",                               "0",int.class                                                   ),
    
    // Smtp
    smtpHost("sispea.smtp.host",                                     "",String.class,                     true                       ),
    /**
     * smtpPort is mandatory but defaults to "25", so it passes the blank check unless the file
     * sets it to an empty or whitespace value. smtpHost and smtpUsername default to "" and must be
     * set.
     */
    smtpPort("sispea.smtp.port",                                     "25",int.class,                      true                       ),
    smtpUsername("sispea.smtp.username",                             "",String.class,                     true                       ),
    /**
     * smtpPassword is optional and defaults to empty, unlike smtpUsername.
     */
    smtpPassword("sispea.smtp.password",                             "",String.class                                                 ),
    
    // referential importer
    referentialImporterClearSession("sispea.referentialImporter.clearSession",                  "20",String.class                    ),
    /**
     * The formula defaults are long expression strings typed as String. This enum only stores and
     * returns them; it does not parse or check them.
     */
    rpqsGeneratortvaFormulaWater("sispea.rpqsGenerator.tvaFormulaWater",                       "(Nz([177],0)+Nz([178],0)+120*(Nz([214],0)+Nz([215],0)+Nz([216],0)+Nz([219],0)))*(Nz([213],0)/100)",String.class),
    rpqsGeneratortvaFormulaPurification("sispea.rpqsGenerator.tvaFormulaPurification",          "(Nz([177],0)+Nz([178],0)+120*(Nz([217],0)+Nz([218],0)+Nz([219],0)))*(Nz([213],0)/100)",String.class), 
    drinkinWaterServiceFormula238_239_240("sispea.drinkinWaterService.formula238_239_240",      "Iif(Nz([238],0)=1 AND Nz([240],0)=1, Iif(Nz([239],0) >= 50,10,0)+Iif(60 &lt;= Nz([239],0) AND Nz([239],0) &lt; 70,1,0)+Iif(70 &lt;= Nz([239],0) AND Nz([239],0) &lt; 80,2,0)+Iif(80 &lt;= Nz([239],0) AND Nz([239],0) &lt; 90,3,0)+Iif(90 &lt;= Nz([239],0) AND Nz([239],0) &lt; 95,4,0)+Iif(95 &lt;= Nz([239],0),5,0),0)",String.class),
    drinkinWaterServiceFormula241("sispea.drinkinWaterService.formula241",                      "Iif(Nz([238],0) = 1,Iif(Nz([241],0) >= 50,10,0)+Iif(60 &lt;= Nz([241],0) AND Nz([241],0) &lt; 70,1,0)+Iif(70 &lt;= Nz([241],0) AND Nz([241] ,0) &lt; 80,2,0)+Iif(80 &lt;= Nz([241],0) AND Nz([241],0) &lt; 90,3,0)+Iif(90 &lt;= Nz([241],0) AND Nz([241],0) &lt; 95,4,0)+Iif(95 &lt;= Nz([241],0),5,0),0)",String.class),
    purificationServiceFormula252_253_254("sispea.purificationService.formula252_253_254",       "Iif(Nz([252],0)=1 AND Nz([254],0) = 1,Iif(Nz([253],0) >= 50,10,0)+Iif(60 &lt;= Nz([253],0) AND Nz([253],0) &lt; 70,1,0)+Iif(70 &lt;= Nz([253],0) AND Nz([253],0) &lt; 80,2,0)+Iif(80 &lt;= Nz([253],0) AND Nz([253],0) &lt; 90,3,0)+Iif(90 &lt;= Nz([253],0) AND Nz([253],0) &lt; 95,4,0)+Iif(95 &lt;= Nz([253],0),5,0),0)",String.class),
    purificationServiceFormula255("sispea.purificationService.formula255",                      "Iif(Nz([252],0)=1 ,+Iif(Nz([255],0) >= 50,10,0)+Iif(60 &lt;= Nz([255],0) AND Nz([255],0) &lt; 70,1,0)+Iif(70 &lt;= Nz([255],0) AND Nz([255],0) &lt; 80,2,0)+Iif(80 &lt;= Nz([255],0) AND Nz([255],0) &lt; 90,3,0)+Iif(90 &lt;= Nz([255],0) AND Nz([255],0) &lt; 95,4,0)+Iif(95 &lt;= Nz([255],0),5,0),0)",String.class),
    purificationServiceFormula256("sispea.purificationService.formula256",                      "Iif(Nz([256],0) >= 50,10,0)+Iif(60 &lt;= Nz([256],0) AND Nz([256],0) &lt; 70,1,0)+Iif(70 &lt;= Nz([256],0) AND Nz([256],0) &lt; 80,2,0)+Iif(80 &lt;= Nz([256],0) AND Nz([256],0) &lt; 90,3,0)+Iif(90 &lt;= Nz([256],0) AND Nz([256],0) &lt; 95,4,0)+Iif(95 &lt;= Nz([256],0),5,0)",String.class),
    drinkingWaterVolumeServiceVcaFormula("sispea.drinkingWaterVolumeService.vcaFormula",        "Nz([220],0)+Nz([221],0)+[63]+Nz([201],0)",String.class),
    drinkingWaterVolumeServiceVmdFormula("sispea.drinkingWaterVolumeService.vmdFormula",        "Nz([59],0)+Nz([60],0)-Nz([61],0)",String.class),
    drinkingWaterVolumeServiceCcFormula("sispea.drinkingWaterVolumeService.ccFormula",          "[63]+Nz([201],0)",String.class),
    
    /**
     * The only int option outside the persistence, LDAP and SMTP groups, defaulting to "10".
     */
    speaLotServiceMaxYearsForDataUnpublishing("sispea.speaLotService.maxYearsForDataUnpublishing","10",int.class),
    
    // Modèles de documents
    drinkingWaterVolumeServiceTemplate("sispea.deliberationGenerator.template",                 "/fr/ralrario/sispea/service/exchange/rpqs/delib.rtf",String.class),
    /**
     * Template defaults are absolute resource paths beginning with "/", declared as String,
     * whereas logFile is declared as File.
     */
    indicatorRecapProcessTemplate("sispea.indicatorRecapProcess.template",                      "/fr/ralrario/sispea/service/exchange/indicatorRecap/liste_indicateurs.rtf",String.class),
    waterUseFeeAnnexeProcessTemplate("sispea.waterUseFeeAnnexeProcess.template",                "/fr/ralrario/sispea/service/exchange/waterUseFeeAnnexe/WaterUseFeeAnnexe.rtf",String.class),
    comparatorProcessTemplate("sispea.comparatorProcess.template",                              "/fr/ralrario/sispea/service/exchange/comparator/comparateur.rtf",String.class),
    
    // Site
    siteUrlBase("sispea.site.urlBase",                               "",String.class,                     true                       ),
    /**
     * A default may embed another key as ${key}: siteUrlRoot builds on siteUrlBase, and siteUrl
     * builds on siteUrlRoot. Setting only the mandatory siteUrlBase, say to H, gives siteUrlRoot
     * the text H/sispea/ once the reference is substituted.
     */
    siteUrlRoot("sispea.site.urlRoot",                               "${sispea.site.urlBase}/sispea/",String.class                   ),
    siteUrl("sispea.site.url",                                       "${sispea.site.urlRoot}/showLogin.action",String.class          ),
    siteName("sispea.site.name",                                     "",String.class,                     true                       ),
    siteFullName("sispea.site.fullName",                             "",String.class,                     true                       ),
    
    mailSend("sispea.mail.send",                                     "false",boolean.class                                           ),
    mailResend("sispea.mail.resend",                                 "false",boolean.class                                           ),
    /**
     * All four mail address settings from genericSender onward are mandatory with empty defaults,
     * so each must be present in the file even while mailSend stays "false".
     */
    mailGenericSender("sispea.mail.genericSender",                   "",String.class,                     true                       ),
    mailRedirectNotificationAdress("sispea.mail.redirectNotificationAdress","",String.class,                 true                    ),
    mailAuthorized("sispea.mail.authorized",                         "",String.class,                     true                       ),
    mailUnauthorizedRedirect("sispea.mail.unauthorizedRedirect",     "",String.class,                     true                       ),
    
    /**
     * The default subject has a non-empty default, while the webmaster and admin addresses below
     * are mandatory and must come from the file.
     */
    notificationDefaultSubject("sispea.notification.defaultSubject", "Sispea notification message",String.class                      ),
    notificationWebmaster("sispea.notification.webmaster",           "",String.class,                     true                       ),
    notificationAdmin("sispea.notification.admin",                   "",String.class,                     true                       ),
    
    /**
     * drupalUrl derives from siteUrlBase with a trailing slash, and the help and data-cycle
     * defaults append their paths directly to it. For example, base H gives H/ and then
     * H/observatoire/aide.
     */
    drupalUrl("sispea.drupal.url",                                   "${sispea.site.urlBase}/",String.class                     ),
    drupalUrlHelp("sispea.drupal.url.help",                          "${sispea.drupal.url}observatoire/aide",String.class       ),
    drupalDataCycle("sispea.drupal.data.cycle",                      "${sispea.drupal.url}observatoire/aide/cycle-de-vie",String.class),
    
    /**
     * The version, build date and label are mandatory with empty defaults, so the configuration
     * file must carry them. versionDisplay is optional and defaults to "true".
     */
    version("sispea.version",                                        "",String.class,                     true                       ),
    versionBuildDate("sispea.buildDate",                             "",String.class,                     true                       ),
    versionLabel("sispea.version.label",                             "",String.class,                     true                       ),
    versionDisplay("sispea.version.display",                         "true",boolean.class                                            ),
    
    /**
     * Each display switch from here to displaySynthesis defaults to "true". The restrictions text
     * defaults to empty.
     */
    warningDisplay("sispea.warning.display",                         "true",boolean.class                                            ),
    warningRestrictions("sispea.warning.restrictions",               "",String.class                                                 ),
    warningRestrictionsDisplay("sispea.warning.restrictions.display","true",boolean.class                                            ),
    warningIe6Display("sispea.warning.ie6.display",                  "true",boolean.class                                            ),
    
    displayLang("sispea.display.lang",                               "true",boolean.class                                            ),
    displaySynthesis("sispea.display.synthesis",                     "true",boolean.class                                            ),
    
    chartServlet("sispea.chart.servlet",                             "ChartServlet",String.class                                     ),
    /**
     * These use Java date pattern letters: dd is the day, MM the month, yyyy the year and HH the
     * hour on a 24-hour clock. formatDateOnly is the same pattern without the time part.
     */
    formatDate("sispea.format.date",                                 "dd/MM/yyyy HH:mm",String.class                                 ),
    formatDateOnly("sispea.format.date.only",                        "dd/MM/yyyy",String.class                                       ),
    
    /**
     * logFile is the last constant and is mandatory. SispeaConfiguration.initLog reads it either
     * as "classpath:" plus a resource path or as a file path, and it is declared as File for the
     * file-path case.
     */
    logFile("sispea.log.file",                                       "",File.class,                       true                       );
    
    /**
     * Form used for optional options: passes mandatory as false.
     */
    SispeaConfigurationOption(String key, String defaultValue, Class<?> type) {
        this(key, defaultValue, type, false);
    }
    
    /**
     * The key is the text looked up in the file, and the default is kept as text whatever the
     * declared type.
     */
    SispeaConfigurationOption(String key, String defaultValue, Class<?> type, boolean mandatory) {
        this.key = key;
        this.defaultValue = defaultValue;
        this.type = type;
        this.mandatory = mandatory;
    }
    
    /**
     * Set once per constant in the constructor, which is why the setters below cannot change these
     * values.
     */
    private final String key;
    private final String defaultValue;
    private final Class<?> type;
    private final boolean mandatory;
    
    /**
     * SispeaConfiguration.checkConfiguration calls this to choose which keys must be non-blank.
     */
    public boolean isMandatory() {
        return mandatory;
    }
    
    @Override
    public String getKey() {
        return key;
    }
    
    @Override
    public Class<?> getType() {
        return type;
    }
    
    /**
     * Every option returns an empty description.
     */
    @Override
    public String getDescription() {
        return "";
    }
    
    @Override
    public String getDefaultValue() {
        return defaultValue;
    }
    
    /**
     * Every constant reports itself transient, and the flag cannot change because setTransient
     * ignores its argument.
     */
    @Override
    public boolean isTransient() {
        return true;
    }
    
    /**
     * Every constant likewise reports itself final.
     */
    @Override
    public boolean isFinal() {
        return true;
    }
    
    /**
     * Defaults are final enum fields, so a caller that tries to change one sees neither an effect
     * nor an error.
     */
    @Override
    public void setDefaultValue(String v) {
        // Ignore
    }
    
    @Override
    public void setTransient(boolean b) {
        // Ignore
    }
    
    @Override
    public void setFinal(boolean b) {
        // Ignore
    }
}

/*
 * Supplies French text for the assistants' messages, prompts and command-line usage strings as a
 * java.util.ListResourceBundle. Under the standard bundle naming rule, ResourceBundle.getBundle
 * returns this class for a French locale when the base name ends in MessageList. Lookup starts
 * when a caller asks for a key such as "SID_EMPTY". ListResourceBundle then calls getContents,
 * copies the key/value pairs into its internal table and answers later lookups from that table. A
 * key not listed here goes on to any parent bundle in the chain, and to MissingResourceException
 * if none has it. The class keeps no state beyond the static table.
 */
package oracle.sysman.assistants.util;

import java.util.ListResourceBundle;

/**
 * Every lookup is by exact String key, so a key renamed here but not at the call site is no longer
 * found in this bundle. That holds even if the French text is unchanged.
 */
public class MessageList_fr extends ListResourceBundle
{
    /**
     * This is the only hook ListResourceBundle needs. It reads the array once, when it first
     * builds its lookup table, so changes made to the array after that first lookup are not seen
     * through getObject or getString. Each row must be a two-element pair with a String key and a
     * non-null value. A row of another shape fails when the table is built, not when this method
     * returns.
     */
    public Object[][] getContents()
    {
        // Returns the shared static array itself rather than a fresh copy. Any caller that writes
        // into the returned rows changes the table for every later reader of this field.
        return contents;
    }

    static final Object[][] contents = 
    {
    	{ "ADD_ENTRY_ORATAB_SCRIPT", "Vous devez ajouter cette entrée dans {0}: {1}:{2}:{3}" },
        { "DELETE_ENTRY_ORATAB_SCRIPT", "Vous devez enlever cette entrée de {0}: {1}:{2}:{3}"},
        
        { "STEP_N_OF_M" , "Etape {0} de {1}"},
        {"CONTENT_LOAD_MSG", "Chargement du contenu. Veuillez patienter."},
                   
        { "DS_CREATE_ERROR",    "Impossible de créer l'entrée de base de données dans le service de répertoire."},
        { "DS_DELETE_ERROR",    "Impossible de supprimer l'entrée de base de données dans le service de répertoire."},
        { "DS_AUTHENTICATION_ERROR",    "Les informations d'identification et de connexion du service d'annuaire ne sont pas valides."},
        { "DS_ACCESS_CTL_ERROR",    "Violation de l'accès au service de répertoire."},
        { "DS_UNKNOWN_ERROR",   "Erreur inconnue lors de la tentative d'accès au service de répertoire."},
        { "NO_SCHEMA_ERROR",    "Le schéma Oracle n'existe pas dans le service d'annuaire."},
        { "INCOMPATIBLE_SCHEMA_ERROR",  "Version de schéma Oracle non compatible."},
        { "REQUIRED_SCHEMA_NOTE",   "L''inscription de la base de données Oracle10g exige que la version du schéma Oracle soit {0} ou supérieure. Version en cours du schéma Oracle dans votre service d''annuaire : {1}."},
        { "NO_CONTEXT_ERROR",   "Le schéma Oracle n'existe pas dans le service d'annuaire."},
        { "INCOMPATIBLE_CONTEXT_ERROR", "Version de contexte Oracle non compatible."},
        { "REQUIRED_CONTEXT_NOTE",  "L''inscription de la base de données Oracle10g exige que la version du contexte Oracle soit {0} ou supérieure. Version en cours du contexte Oracle dans votre service d''annuaire : {1}."},
        { "INCOMPATIBLE_RDBMS_SCHEMA_ERROR",    "Version de schéma RDBMS non compatible."},
        { "REQUIRED_RDBMS_SCHEMA_NOTE", "L''inscription de la base de données Oracle10g exige que la version du schéma RDBMS soit {0} ou supérieure. Version en cours du schéma RDBMS dans votre service d''annuaire : {1}."},
        { "INCOMPATIBLE_RDBMS_CONTEXT_ERROR",   "Version de contexte RDBMS non compatible."},
        { "REQUIRED_RDBMS_CONTEXT_NOTE",    "L''inscription de la base de données Oracle10g exige que la version du contexte RDBMS soit {0} ou supérieure. Version en cours du contexte RDBMS dans votre service d''annuaire : {1}."},
        { "DS_UPGRADE_NODE",    "Mettez à niveau le service d'annuaire et tentez à nouveau d'inscrire la base de données."},
        
        { "WALLET_CREATE_ERROR",    "Impossible de créer l'entrée de base de données dans le portefeuille (wallet) de base de données."},
        { "WALLET_DELETE_ERROR",    "Impossible de supprimer l'entrée de base de données du portefeuille (wallet) de base de données."},
        { "WALLET_MODIFY_ERROR",    "Impossible d'ouvrir le portefeuille (wallet) de base de données existant. Voulez-vous en créer un nouveau ?"},
        { "WALLET_PASSWORD_ERROR",  "Mot de passe de portefeuille (wallet) non valide."},
        { "WALLET_PASSWORDS_DO_NOT_MATCH",  "Non-concordance des mots de passe de portefeuille (wallet)."},

        { "INVALID_CREDENTIALS",    "Nom utilisateur ou mot de passe non valide"},
        
        { "OPTION_TABLESPACE_NOT_FOUND","Tablespace introuvable pour l''option de base de données {0}. L''installation de cette option dans la base de données est impossible."},
        
        { "CONF_PSWD_NOT_SAME_TO_PSEW", "Les deux mots de passe ne sont pas identiques pour les utilisateurs suivants. Indiquez deux mots de passe identiques pour chacun de ces utilisateurs :"},
        { "OUT_OF_RANGE",           "La valeur du champ \"{0}\" est en dehors de la plage admise. Saisissez une valeur comprise entre {1} et {2}."},
          
        { "INVALID_PATH",   "Le chemin de fichier {0} n''est pas valide. Vérifiez les droits d''accès."},
        { "INVALID_DISKGROUP",  "Le groupe de disques {0} n''est pas valide."},
        { "SID_NULL",   "Impossible de trouver un SID"},
        { "PROCESS_ERROR", "Erreur dans le processus : {0}" },        
        
        
        {"MANUAL_NETWORK_UPDATE",
                "Les fichiers réseau \"{0}\" et \"{1}\" n''''ont pas pu être mis à jour pour la base de données \"{2}\". Les processus d''''écoute suivants doivent être mis à jour :\n{3}.\nCette opération doit être effectuée manuellement.\nPour plus de détails, reportez-vous au manuel \"Oracle Net Services Administrator''''s Guide\"."},
        {"MANUAL_LISTENER_RELOAD",
                "Les processus d''écoute suivants n''ont pas pu être rechargés après modification du fichier réseau \"{0}\" pour la base de données \"{1}\" :\n{2}\nCette opération doit être effectuée manuellement.\nPour plus de détails, reportez-vous au manuel \"Oracle Net Services Administrator''s Guide\"."},
        
        
        { "EXEC_ERROR",             "Une erreur s''est produite lors de la création du processus suivant :\n{0}\nErreur :\n{1}"},
        { "FILE_COPY_ERR",          "Impossible de copier le fichier \"{0}\" sur \"{1}\"."},
        { "FILE_ACCESS_ERR",          "Le fichier \"{0}\" n''est pas accessible. "},
        
        
        {"NOT_CLUSTER", "N'est pas en cours d'exécution sur un cluster"},
        {"INVALID_CLUSTDB_HANDLE",  "Le descripteur de la base de données de cluster n''est pas valide, \"{0}\"."},
        {"INVALID_ROLE",             "Le rôle \"{0}\" indiqué pour l''utilisateur \"{1}\" n''est pas valide."},
        {"INSTANCE_NOT_EXISTS",     "L''instance \"{0}\" n''appartient pas à la base de données de cluster \"{1}\"."},
        {"INSTANCE_EXISTS",         "L''instance \"{0}\" appartient déjà à la base de données de cluster \"{1}\"."},
        {"ISEARCH_URL",  "Echec de l''extraction de la valeur de l''alias de service réseau \"{0}\". Configurez les entrées de service réseau et exécutez manuellement le script \"{1}\" pour configurer Oracle Ultra Search."},

        
        {"INCORRECT_VARIABLE_FORMAT", "Le format des variables est incorrect. Utilisez le format <variable_name> pour définir les variables."},
        {"VARIABLE_NOT_DEFINED", "Variable \"{0}\" non définie."},
        
        {"CREATE_LISTENER_PROFILE_FAILED",  "Echec de la création d''un profil pour le processus d''écoute \"{0}\" sur le noeud \"{1}\", \"{2}\"."},
        {"CREATE_GSD_PROFILE_FAILED",       "Echec de la création d''un profil pour le processus GSD (Global Services Daemon) sur le noeud \"{0}\", \"{1}\"."},
        {"CREATE_GSDS_PROFILE_FAILED",      "Echec de la création d''un profil pour les processus GSD sur les noeuds \"{0}\", \"{1}\"."},
        {"LISTENER_CONFIG_ERROR",           "Echec de la mise à jour de la liste d''adresses du processus d''écoute \"{0}\" avec les adresses IP virtuelles \"{1}\", {2}."},
        {"LISTENER_START_FAIL",             "Echec du démarrage des processus d''écoute sur les noeuds \"{0}\" de la base de données de cluster \"{1}\", \"{2}\"."},
        {"CLU_ALIAS_NOT_SUPPORTED",         "L'alias de base de données de cluster n'est pas pris en charge."},
        {"CLUSTDB_VIP",                     "Echec de l''extraction de l''adresse de l''alias de cluster pour la base de données de cluster \"{0}\"."},
        {"NODE_VIP",                        "Echec de l''extraction de l''adresse IP virtuelle pour le noeud de cluster \"{0}\"."},
        {"CREATE_SERVICE_FAILED",           "Echec de la création de la configuration pour les services \"{0}\" de la base de données de cluster \"{1}\", \"{2}\"."},
        {"MODIFY_SERVICE_FAILED",           "Echec de la modification de la configuration pour les services \"{0}\" de la base de données de cluster \"{1}\", \"{2}\"."},
        {"SERVICE_ALREADY_EXISTS",          "Le service \"{0}\" pour la base de données de cluster \"{1}\" existe déjà. Indiquez un autre nom de service."},
        {"ENTER_DBCLUA_IPADDR",             "Saisissez une adresse IP virtuelle pour définir l'alias de cluster de base de données."},
        {"ENTER_IP_FOR_NODE",               "Saisissez une adresse IP virtuelle pour le noeud \"{0}\"."},
        {"ENTER_NETMASK_FOR_IP",            "Saisissez un netmask pour l''adresse IP \"{0}\"."},
        {"INVALID_IP_ADDRESS",              "L''adresse IP \"{0}\" n''est pas valide. Saisissez une adresse IP valide non utilisée."},
        {"UNKNOWN_IP_ADDRESS",              "L''adresse IP \"{0}\" est introuvable. Saisissez une adresse IP valide."},
        {"IPADDRS_ALREADY_EXISTS",          "L''adresse IP \"{0}\" est déjà utilisée. Saisissez une adresse IP non utilisée."},
        {"INVALID_NETMASK_FORMAT",          "Netmask non valide pour \"{0}\"."},
        {"HAS_UTIL_NULL",                   "Le descripteur de la classe Util est null."},
        {"NOT_PRIV_USER",                   "L''utilisateur en cours \"{0}\" n''est pas un utilisateur privilégié \"{1}\". Fermeture en cours..."},
        {"SWITCH_USER_FAILED",              "Echec de la permutation de l''utilisateur en cours \"{0}\" avec l''utilisateur Oracle \"{1}\"."},
        {"FILE_NOT_RAW",                    "Le fichier \"{0}\" n''est pas un raw device, \"{1}\"."},
        {"DIR_CREATE_ERROR",                "Echec de la création du répertoire \"{0}\" sur \"{1}\", \"{2}\"."},
        {"SVC_MGMT_SUMMARY",                "Configurez les services pour la base de données de cluster \"{0}\"."},
        {"RETRIEVE_USER_FAILED",            "Echec de l'extraction du nom utilisateur en cours ; assurez-vous que la pile Oracle Cluster Ready Services (CRS) est en cours d'exécution avant d'appeler l'outil."},
        {"ADD_INSTANCE_FAIL",               "Echec de l''ajout des instances {0} sur les noeuds {1} de la base de données de cluster \"{2}\", {3}."},
        {"INVALID_SERVICE_NAME",            "Le nom de service doit commencer par un caractère alphabétique et ne peut contenir que des caractères alphanumériques et des traits de soulignement."},
        {"NO_PREF_INSTANCE",                "Les services suivants n''ont aucune instance préférée :\"{0}\". Sélectionnez au moins une instance préférée pour chacun de ces services avant de continuer."},
        {"NO_AVAIL_INSTANCE",               "Les services suivants n''ont aucune instance disponible :\"{0}\". Sélectionnez au moins une instance disponible pour chacun de ces services avant de continuer."},
        {"NO_PREF_INSTANCE_AFTER_DELINST",  "Si vous supprimez l''instance \"{0}\", les services \"{1}\" n''auront pas d''autre instance préférée. Sélectionnez une instance préférée pour chacun de ces services avant de continuer."},
        {"NO_AVAIL_INSTANCE_AFTER_DELINST", "Si vous supprimez l''instance \"{0}\", les services \"{1}\" n''auront pas d''autre instance disponible. Vous pouvez sélectionner maintenant une instance disponible pour chacun de ces services, ou continuer à exécuter ces services sans aucune instance disponible pour un changement d''instance suite à une panne. Dans les deux cas, ces services seront modifiés si vous poursuivez la suppression de l''instance."},
        {"START_SERVICE_FAILED",            "Echec du démarrage des services \"{0}\" de la base de données de cluster \"{1}\", \"{2}\"."},
        {"STOP_SERVICE_FAILED",             "Echec de l''arrêt des services \"{0}\" de la base de données de cluster \"{1}\", \"{2}\"."},
        {"STOP_SERVICE_MEMBER_FAILED",      "Echec de l''arrêt des services membres \"{0}\" sur l''instance \"{1}\", \"{2}\"."},
        {"REMOVE_SERVICE_MEMBER_FAILED",    "Echec de la suppression des services membres \"{0}\" sur l''instance \"{1}\", \"{2}\"."},
        {"NO_WRITE_PERMISSIONS",            "L''utilisateur \"{0}\" ne dispose pas de droit d''écriture pour le fichier \"{1}\"."},
        {"NO_USER_EQUIV",                   "L''utilisateur \"{0}\" n''a pas de configuration d''équivalence utilisateur sur les noeuds \"{1}\". Configurez l''équivalence utilisateur avant de continuer."},
        {"RAW_FILE_NOT_EXIST_ON_NODE",      "Le raw device \"{0}\" n''existe pas sur les noeuds \"{1}\". Assurez-vous qu''il existe sur ces noeuds avant de continuer."},
        {"FILE_NOT_EXIST_ON_NODE",          "Le fichier \"{0}\" n''existe pas sur les noeuds \"{1}\". Assurez-vous qu''il existe sur ces noeuds avant de continuer."},
        {"NON_MEMBER_NODES",                "Les noeuds \"{0}\" ne font pas partie du cluster. Assurez-vous que le clusterware est actif sur ces noeuds avant de continuer."},
        {"NON_CFS_FOLDER",                  "Le répertoire \"{0}\" n''est pas sur la partition de système de fichiers de cluster partagée entre les noeuds \"{1}\"."},
        {"NON_CFS_FOLDERS",                 "Les répertoires \"{0}\" ne sont pas sur les partitions de système de fichiers de cluster partagées entre les noeuds \"{1}\"."},
        {"INVALID_DATAFILE_DESTINATION",    "Destination de fichiers de données absente ou non valide."},
        {"INVALID_RAW_MAPFILE",             "Le fichier de correspondances des raw devices est absent ou non valide."},
        {"RETRIEVE_RAWSIZE_FAILED",         "Echec de l''extraction de la taille du raw device \"{0}\", \"{1}\"."},
        {"INVALID_RAWSIZE",                 "La taille physique \"{1}\" du raw device \"{0}\", utilisable par Oracle, est inférieure à la taille \"{2}\" demandée. Indiquez un raw device d''une taille supérieure ou augmentez la taille du raw device."},
        {"VIPS_NOT_CONFIGURED",             "Les adresses IP virtuelles ne sont pas configurées pour les noeuds de cluster \"{0}\". Pour les configurer, exécutez \"{1}\" en tant qu''utilisateur \"{2}\" avant d''effectuer l''opération \"{3}\"."},
        {"VIP_NOT_CONFIGURED",              "L''adresse IP virtuelle n''est pas configurée pour le noeud de cluster \"{0}\". Pour la configurer, exécutez \"{1}\" en tant qu''utilisateur \"{2}\" avant d''effectuer l''opération \"{3}\"."},
        {"VIP_NOT_CONFIGURED_FOR_DB",       "L''adresse IP virtuelle n''est pas configurée pour la base de données de cluster \"{0}\". Exécutez \"{1}\" en tant qu''utilisateur \"{2}\" pour la configurer avant d''effectuer l''opération \"{3}\"."},
        {"INVALID_OS_CREDENTIALS","Informations d''identification et de connexion de l''utilisateur non valides.\n Erreur OS : {0}"},
        {"INVALID_USER", "Nom utilisateur non valide ou manquant. Veuillez entrer un nom utilisateur valide"},
        {"INVALID_PASSWORD", "Mot de passe non valide ou manquant. Veuillez entrer un mot de passe valide."},

        
        
        {"SERVICE_USERPASSWORD_USAGE",     "Mot de passe utilisateur de connexion OS pour le service de base de données"},
        {"SERVICE_USERNAME_USAGE",     "Compte utilisateur de connexion OS pour le service de base de données"},
        
        
        {"EM_CONFIG_FAILURE", "Echec de la configuration Enterprise Manager en raison de l'erreur suivante -"},
        {"EMCA_SCRIPT_SUGGESTION","Vous pouvez retenter ultérieurement de configurer cette base de données avec Enterprise Manager en exécutant manuellement le script {0}."},
        
        {"INVALID_SMTP", "Serveur SMTP non valide ou manquant. Saisissez un serveur SMTP valide."},
        {"INVALID_EMAIL", "Adresse électronique non valide ou manquante. Entrez une adresse valide."},
        {"DISABLE_BACKUP_QUESTION", "Vous avez activé les sauvegardes automatiques quotidiennes de votre base de données, mais vous n'avez pas indiqué de zone de récupération rapide."},
        {"DISABLE_BACKUP_QUESTION2", "Voulez-vous continuer et désactiver la sauvegarde automatique quotidienne ?"},
        {"DISABLE_EM_QUESTION", "Vous avez choisi de gérer localement votre base de données avec Enterprise Manager, mais vous n'avez pas choisi d'ajouter le schéma de référentiel Enterprise Manager."},
        {"DISABLE_EM_QUESTION2", "Voulez-vous continuer et désactiver la gestion locale ?"},
        {"INVALID_VALUE", "Saisissez une valeur valide pour {0}."},
        {"PWD_INVALID_ERROR", "Mots de passe manquants ou non valides."},
        {"SAME_PWD_MATCH_ERROR", "Les mots de passe que vous avez saisis ne concordent pas."},
        {"PWD_MATCH_ERROR", "Les mots de passe que vous avez saisis pour {0} ne concordent pas."},
        
        {"SYSMAN_ALREADY_EXIST", "La base de données à mettre à niveau comporte déjà un schéma SYSMAN. Supprimez-le ou renommez-le pour pouvoir procéder à la configuration EM."},
		{"EM_REPOSITORY_FAILURE", "Impossible de créer le référentiel Enterprise."},
        {"EMCA_REPOSITORY_SUGGESTION","Vous pouvez retenter ultérieurement de créer le référentiel Enterprise Manager dans cette base de données en exécutant manuellement le script {0}."},
        {"EM_CONFIG_INCOMPLETE", "Impossible de terminer la configuration d'Enterprise Manager."},
        
        {"SYS_PASSWORD_USAGE", "Mot de passe de l'utilisateur SYS"},
        {"SYSMAN_PASSWORD_USAGE", "Mot de passe de l'utilisateur SYSMAN"},
        {"DBSNMP_PASSWORD_USAGE", "Mot de passe de l'utilisateur DBSNMP"},
        {"HOST_USERNAME_USAGE", "Nom utilisateur d'hôte pour le travail de sauvegarde EM"},
        {"HOST_PASSWORD_USAGE", "Mot de passe d'utilisateur d'hôte pour le travail de sauvegarde EM"},
        {"BACKUP_SCHEDULE_USAGE", "Programmation de la sauvegarde quotidienne au format hh:mm"},
        {"AGENT_HOME_USAGE", "Emplacement de l'agent central Enterprise Manager"},
        {"ASM_PASSWORD_USAGE", "Mot de passe SYS pour l'instance ASM"},
        {"SMTP_SERVER_USAGE", "Serveur de courrier électronique sortant (SMTP) pour les notifications par courrier électronique"},
        {"EMAIL_ADDRESS_USAGE", "Adresse électronique pour les notifications par courrier électronique"},
        {"NOT_A_VALID_BROWSER", "{0} n''est pas un exécutable de navigateur valide. Utilisez le navigateur par défaut pour visualiser le fichier {1}" },
        
		{"OVERWRITE_DB_REG", "Une base de données nommée \"{0}\" est déjà inscrite auprès du service d''annuaire. Voulez-vous remplacer la configuration existante ?"},
        {"FILE_DOES_NOT_EXIST", "Le fichier \"{0}\" indiqué n''existe pas. Indiquez un fichier existant."},
        
        {"LISTENER_VALIDATE_ERROR", "Echec de l''extraction des ressources de processus d''écoute réseau requises pour les configurations des extensions Real Application Clusters High Availability sur les noeuds suivants : {0}."},
        {"LISTENER_MIGRATION_PROMPT","Des processus d''écoute antérieurs à la version 11gr1 ont été détectés sur le cluster dans le répertoire d''origine Oracle Home {0}. Les bases de données 11gr1 ne peuvent s''inscrire qu''auprès de processus d''écoute 11gr1. Voulez-vous migrer les processus d''écoute existants vers le répertoire d''origine Oracle Home en cours ?"},
        {"LISTENER_MIGRATION_FAILED", "Echec de la migration du processus d''écoute avec l''erreur suivante : {0}."},
        {"LISTENER_MIGRATION_START_FAILED","Les processus d'écoute ont été migrés, mais l'un d'entre eux au moins n'a pas été démarré."},
        {"LISTENER_EXTENSION_PROMPT","\n\nUn processus d''écoute local a été détecté, lequel est configuré avec le port {0} et le nom de processus d''écoute {1}. Voulez-vous que les processus d''écoute soient créés automatiquement sur les noeuds {2} ?  Si vous souhaitez affecter d''autres propriétés au processus d''écoute, exécutez NetCA avant de continuer."},
        {"LISTENER_DEFAULT_CREATE_PROMPT","\n\nVoulez-vous que les processus d''écoute sur le port 1521 soient créés automatiquement avec le préfixe LISTENER sur les noeuds {0} ? Si vous souhaitez affecter d''autres propriétés au processus d''écoute, exécutez NetCA avant de continuer."},
        {"LISTENER_CREATE_FAILED","Echec de la création du processus d''écoute avec l''erreur suivante : {0}. \n\nIl est vivement recommandé d''exécuter NetCA pour configurer les processus d''écoute avant de poursuivre. Voulez-vous continuer ?"},
        {"LISTENER_EXTENSION_FAILED","Echec de l''extension du processus d''écoute avec l''erreur suivante : {0}. \n\nIl est vivement recommandé d''exécuter NetCA pour configurer les processus d''écoute avant de poursuivre. Voulez-vous continuer ?"},
        
        {"OSM_REMOTE_START_ERROR","Erreur lors du démarrage de l''instance ASM sur le noeud {0}:  {1}"},
        {"NO_ASM_INSTANCE_FOR_NODE","Aucune instance ASM n''est configurée sur le noeud : {0}."},
        {"OSM_BASE_MISMATCH","Affectez à la variable d'environnement ORACLE_BASE la même valeur pour les répertoires d'origine Oracle Home d'ASM et de la base de données, puis redémarrez l'assistant."},
        {"OSM_REMOTE_NO_MOUNT","Impossible de monter le groupe de disques sur le noeud distant {0} à l''aide du service de connexion {1}.  Assurez-vous que le processus d''écoute est en cours d''exécution sur ce noeud et que l''instance ASM est inscrite auprès du processus d''écoute. L''erreur suivante a été reçue :\n\n {2}"},
        {"OSM_LOCAL_CONNECT_ERROR","Erreur lors de la connexion à l''instance ASM sur le noeud local : {0}"},
        {"ASM_EXTEND_PROMPT","ASM est présent sur le cluster, mais il doit être étendu aux noeuds suivants : {0}. Voulez-vous étendre ASM ?"},
        {"ASM_EXTENSION_NOT_ALLOWED","ASM est présent sur le cluster, mais il doit être étendu aux noeuds suivants : {0}.  ASM ne peut pas être étendu automatiquement, car il est configuré à partir d''un répertoire d''origine Oracle Home 10.1. Oracle recommande qu''ASM soit mis à niveau vers la version 10.2 avant de poursuivre. Voulez-vous continuer sans étendre ASM ?"},
        {"ASM_NOT_STARTED_NO_MOUNT","Impossible de monter le groupe de disques sur le noeud {0}. L''instance ASM sur le noeud {0} n''est pas démarrée."},         
        
        {"CSS_UPGRADE_ERROR","L''instance ASM sur votre système n''est pas une instance 11g. Pour que la base de données 11g puisse utiliser l''instance ASM 10g, Oracle Cluster Synchronization Service (CSS) doit être mis au niveau 11g. \n\nExécutez le script \"{0}\" à partir de l''invite de commande pour mettre CSS à niveau."},
        {"CSS_DOWN_ERROR","Pour qu''Automatic Storage Management (ASM) puisse être utilisé, Oracle Cluster Synchronization Service (CSS) doit être en cours d''exécution. \n\nExécutez le script \"{0}\" à partir de l''invite de commande pour démarrer CSS."},
        {"CSS_NOT_PRESENT_ERROR","Pour qu''Automatic Storage Management (ASM) puisse être utilisé, Oracle Cluster Synchronization Service (CSS) doit être configuré et démarré. \n\nExécutez le script \"{0}\" à partir de l''invite de commande pour configurer et démarrer CSS."},
        {"CSS_COMPATIBLE_ERROR","Oracle Cluster Synchronization Service (CSS) s''exécute en 10g. Pour ASM (Automatic Storage Management) 11g ou la base de données 11g , CSS doit être mis au niveau 11g. \n\nExécutez le script \"{0}\" à partir de l''invite de commande pour mettre à niveau CSS."},
        
        
        {"ASM_HOME_NOTE1","Oracle recommande que votre instance ASM et toutes les bases de données utilisant cette instance ASM pour le stockage des données s'exécutent à partir de répertoires d'origine Oracle Home différents. Votre sélection occasionnera l'exécution de l'instance ASM et de l'instance de bases de données à partir du même répertoire d'origine Oracle Home."},
        {"ASM_HOME_NOTE2","Pour vous conformer à la configuration recommandée, vous pouvez choisir d'abord de configurer ASM, puis d'installer un répertoire d'origine Oracle Home distinct pour la création de la base de données."},
        {"CONTINUE_WITH_SELECTION","Voulez-vous poursuivre votre sélection ?"},

        {"INVALID_CRS_ACTIVE_VERSION", "La version actuelle de CRS est {0}. Faites passer CRS à la version 11.1 avant de poursuivre. Si une mise à niveau non simultanée de CRS est en cours, terminez-la d''abord."},
        {"ROOT_NOTE", "Pour exécuter ce script, vous devez vous connecter en tant qu'utilisateur root."},
        
        {"LOCALCONIFG_NOTE_1","\n\nREMARQUE : Vous devez\n  - arrêter la base de données au moyen d'ASM et de l'instance ASM avant de mettre à niveau CSS ;"},
        {"LOCALCONIFG_NOTE_2","\n  - arrêter OracleASMService+ASM dépendant ;"},
        {"LOCALCONIFG_NOTE_3","\n  - démarrer l'instance ASM et cette base de données après la mise à niveau de CSS."},
        {"LOCALCONIFG_NOTE_4","\n  - connectez-vous en tant que root puis exécutez le script \"{0}\" à partir de l''invite de commande pour mettre à niveau CSS."},
        {"LOCALCONIFG_NOTE_5","\n  - exécutez le script \"{0}\" à partir de l''invite de commande pour mettre à niveau CSS."},
        
        {"INVALID_PORT",    "Numéro de port non valide. Saisissez un numéro de port valide."},
        
        {"DATABASES_USING_ASM",       "Les bases de données {0} utilisent les instances ASM. Supprimez-les avant de supprimer les instances ASM."},
        {"DATABASES_USING_ASM_LIKELY","Impossible d'enlever les instances ASM du clusterware. Vérifiez si des bases de données les utilisent. Supprimez ces bases de données avant de supprimer les instances ASM."},
        {"UNABLE_TO_STOP_ASM",        "Impossible d'arrêter les instances ASM. Vérifiez si des bases de données les utilisent. Supprimez ces bases de données avant de supprimer les instances ASM. Si aucune base de données n'utilise ces instances, arrêtez-les à l'aide de srvctl et réessayez."},
         
        {"ORA_ADR_PATH_NOT_SHARED",   "Le répertoire de destination de diagnostic \"{0}\" n''est pas sur une partition de système de fichiers de cluster partagée entre tous les noeuds. Il est recommandé pour une base de données Real Application Cluster de mettre ce répertoire sur un système de fichiers partagé pour que les données de diagnostic de toutes les instances résident sur le même disque. Pour modifier la valeur indiquée pour le paramètre d''initialisation diagnostic_dest, cliquez sur le bouton ''Tous les paramètres d''initialisation''. Voulez-vous continuer ?"},
        {"ORA_ADR_PATH_IS_NOT_WRITABLE",   "Le répertoire de destination de diagnostic \"{0}\" n''existe pas ou n''est pas accessible en écriture sur tous les noeuds. Pour continuer, créez un répertoire accessible en écriture sur tous les noeuds."},
        {"DIR_CREATE_ERROR_OPS",                   "Echec de la création du répertoire \"{0}\" sur tous les noeuds."},
        {"DIR_NOT_WRITABLE_OPS",                   "Le chemin de répertoire \"{0}\" dans l''emplacement partagé n''est pas accessible en écriture."},
        {"ERROR_CREATING_DIR_ON_SHARED_LOC",       "Echec de la création du répertoire \"{0}\" dans l''unité partagée."},

        {"DB_NAME_LENGTH",               "Le nom de base de données doit comporter entre 1 et 8 caractères."},
        {"DB_NAME_VALID_CHARS",          "Nom de base de données non valide. Le nom de base de données ne peut comprendre que des caractères alphanumériques ou les caractères '_', '#' ou '$'."},
        {"DB_DOMAIN_LENGTH",             "Le nom de domaine de base de données doit comporter entre 0 et 128 caractères."},
        {"DB_DOMAIN_VALID_CHARS",        "Nom de domaine base de données non valide. Le nom de domaine de base de données ne peut comprendre que des caractères alphanumériques ou les caractères '.', '-', '_', '#' ou '$'."},

        {"SID_LENGTH_NT",                "Le SID doit comporter entre 1 et 64 caractères alphanumériques."},
        {"SID_LENGTH_UNIX",              "Le SID doit comporter entre 1 et 12 caractères alphanumériques."},
        {"SID_LENGTH_VALID_CHARS",       "Le SID ne peut contenir que des caractères alphanumériques."},
        
        {"SID_EXISTS",                   "L''''identificateur système (SID) Oracle \"{0}\" existe déjà. Indiquez un autre SID."},
        {"SID_EMPTY",                    "L'identificateur système (SID) Oracle n'est pas indiqué. Saisissez un SID valide."},
        {"SID_DOES_NOT_EXIST",           "L'identificateur système (SID) Oracle n'existe pas."},
        {"USER_NAME_EMPTY",              "Le nom utilisateur n'est pas indiqué. Saisissez un nom utilisateur valide."},
        {"PASSWORD_EMPTY",               "Le mot de passe n'est pas indiqué. Saisissez un mot de passe valide."},
        
        {"OVERWRITE_WARNING",            "Les fichiers ci-dessous seront écrasés lors de la création de la base de données. \nSi vous ne souhaitez pas les écraser, appuyez sur 'Non' et changez le nom des fichiers ainsi que leur emplacement. \n "},
        {"INSUFFICIENT_DISK_SPACE","Espace disque insuffisant pour créer la base de données."},
        {"INSUFFICIENT_SPACE_BY_VOLUME","Vous devez disposer d''au moins {1} ko sur {0}. Espace disponible : {2} ko seulement."},
        {"INSUFFICIENT_SPACE_BY_DISKGROUP","Vous devez disposer d''au moins {1} Mo sur le groupe de disques {0}. Espace disponible : {2} Mo seulement."},
        {"CONTINUE_CONFIRM",             "Voulez-vous continuer ?"},
        {"ASK_MORE_SPACE",               "Affectez plus d'espace disque libre."},
        {"ASK_MORE_DISKGROUP_SPACE",               "Ajoutez de l'espace aux disques sélectionnés ou sélectionnez des groupes de disques disposant d'un espace libre suffisant pour créer la base de données."},
        {"INSUFFICIENT_SPACE_TO_COPY_ONE_FILE","Vous devez disposer d''au moins {0} ko sur {1} pour copier le fichier sur {2}. Espace disponible : {3} ko seulement."},
        {"CANNOT_VERIFY",      "Vérification impossible des mots de passe. Cause :\n {0}."},
        {"INVALID_PATH_NAME",            "La valeur {0} indiquée n''est pas valide."},
        {"NO_WRITE_PERMISSION_IN_DIR",  "L''utilisateur ne dispose pas de droits d''accès en écriture sur le répertoire ou le fichier {0} indiqué."},
        {"DISKGROUP_NOT_EXIST",            "Le groupe de disques {0} indiqué n''existe pas."},
        {"NO_ASM_PRESENT",            "Aucune instance ASM n'existe sur l'hôte."},
        
        {"NEED_ASM_CREDENTIALS",    "Vous devez fournir les informations d'identification et de connexion ASM pour vous connecter à l'instance ASM."},
        {"ASM_NOT_RUNNING",            "L'assistant DBCA n'a pas pu démarrer l'instance ASM configurée sur ce noeud. Pour continuer, l'instance ASM doit être en cours d'exécution."},
        
        {"DATABASE_OPTION_NOT_CHECKED", "Erreur grave survenue lors de la détection de la présence de l''option de base de données \"{0}\"."},

        {"MOVE_DATAFILE_RESON",            "Déplacer l'emplacement des fichiers de données"}
};
}

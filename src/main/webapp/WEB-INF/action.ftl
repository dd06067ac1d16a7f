<script>location.replace(document.referrer);</script>
